package com.ralvavan.storekit.data.cellviewDTO.builder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;

/**
 * Builds the cells' data. Issue cells take the ratio set (a title's, see
 * {@link com.ralvavan.storekit.util.StoreKitViewUtil#getRatioDimensions}), else a portrait 2:3.
 */
public class StoreKitCellViewDTOBuilder {

    /**
     * 2/3 is about 0.667: a cover 2 units wide for every 3 high.
     */
    public static final float DEFAULT_RATIO = 2f / 3f;

    private float _ratio = DEFAULT_RATIO;

    public StoreKitCellViewDTOBuilder(Context context) {
    }

    /**
     * @param ratio the covers' width over their height
     */
    public StoreKitCellViewDTOBuilder setRatio(float ratio) {
        // The value is not checked. It applies to every issue cell built after this call, not to
        // cells already built.
        _ratio = ratio;
        return this;
    }

    public IssueCellViewDTO buildIssueDTO(@NonNull IssueKiosk issue) {
        return new IssueCellViewDTO(issue, _ratio);
    }
}
