package com.ralvavan.storekit.data.cellviewDTO;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.Objects;

/**
 * Cell data for an issue: the issue, its name and front cover, whether the user may read it, and
 * the cover's ratio (width over height) the cell is drawn at.
 */
public class IssueCellViewDTO extends StoreKitCellViewDTO {

    private final IssueKiosk _issue;
    private final float _ratio;

    /**
     * issue must not be null, since its id is read at once for the base id.
     */
    public IssueCellViewDTO(@NonNull IssueKiosk issue, float ratio) {
        super(issue.getId());
        _issue = issue;
        _ratio = ratio;
    }

    public IssueKiosk getIssue() {
        return _issue;
    }

    public String getName() {
        return _issue.getName();
    }

    /** @return the front cover's image id, or null */
    @Nullable
    public String getCoverId() {
        // Only the first cover id counts; an empty list gives null.
        return _issue.getCoverIdList().isEmpty() ? null : _issue.getCoverIdList().get(0);
    }

    public boolean isAcquired() {
        return _issue.isAcquired();
    }

    public float getRatio() {
        return _ratio;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already requires the same class, so these casts hold. Any change to ratio,
        // access, name or first cover makes the cells unequal.
        return super.equals(o) && _ratio == ((IssueCellViewDTO) o)._ratio && isAcquired() == ((IssueCellViewDTO) o).isAcquired()
                && Objects.equals(getName(), ((IssueCellViewDTO) o).getName()) && Objects.equals(getCoverId(), ((IssueCellViewDTO) o).getCoverId());
    }

    @Override
    public int hashCode() {
        // The hash is built from the same fields equals compares, keeping the two consistent.
        return Objects.hash(super.hashCode(), _ratio, isAcquired(), getName(), getCoverId());
    }
}
