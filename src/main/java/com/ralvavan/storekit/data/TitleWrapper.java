/*
 * Adapts a Title so it can stand in a widget list as a StitchWidgetListInterface of type TITLE.
 * The label comes from the title's name, and the title id serves as both id and reference. Height
 * is fixed at construction. Every other widget property reports an absent value (null, 0 or
 * false), except hasSeeAllButton, which is always true; setReferences discards its argument.
 */
package com.ralvavan.storekit.data;

import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetTarget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetListInterface;

import java.util.List;

public class TitleWrapper implements StitchWidgetListInterface {

    private final Title _title;
    private final int _height;

    /**
     * The title must not be null, since getLabel, getId and getReference read from it without
     * checking.
     */
    public TitleWrapper(Title title, int height) {
        this._title = title;
        this._height = height;
    }

    @Override
    public String getLabel() {
        return _title.getName();
    }

    @Override
    public String getId() {
        return _title.getId();
    }

    @Override
    public StitchWidgetType getType() {
        return StitchWidgetType.TITLE;
    }

    @Override
    public String getReference() {
        return _title.getId();
    }

    @Override
    public int getHeight() {
        return _height;
    }

    @Override
    public String getBackgroundColor() {
        return null;
    }

    @Override
    public StitchWidget.Content getContent() {
        return null;
    }

    @Override
    public Object getExtraFields() {
        return null;
    }

    @Override
    public List<String> getImageIdList() {
        return null;
    }

    @Override
    public int getLimit() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public List<String> getReferences() {
        return null;
    }

    @Override
    public StitchWidgetRender getRender() {
        return null;
    }

    @Nullable
    @Override
    public Stitch getStitch() {
        return null;
    }

    @Override
    public StitchWidgetTarget getTarget() {
        return null;
    }

    @Override
    public boolean hasBackgroundColor() {
        return false;
    }

    @Override
    public boolean hasLimit() {
        return false;
    }

    /**
     * This is the only boolean reported true; background colour and limit both report as absent,
     * matching the null colour and zero limit above.
     */
    @Override
    public boolean hasSeeAllButton() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    /**
     * Ignores its argument, so getReferences keeps returning null after any call.
     */
    @Override
    public void setReferences(List<String> references) {

    }
}
