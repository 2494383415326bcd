/*
 * Base read contract shared by the widget kinds: identity, type and render enums, hidden and
 * sticky flags, height and order, background colour, image ids, references, content, target and
 * the owning Stitch. Most accessors are marked nullable, so callers must check before use. The
 * reference list is the only part with a setter. UrlAction reads the single getReference value,
 * not the list.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetTarget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;

import java.util.List;

public interface StitchWidgetInterface {

    @Nullable
    String getId();

    @Nullable
    StitchWidgetType getType();

    @Nullable
    StitchWidgetRender getRender();

    @Nullable
    Object getExtraFields();

    boolean isHidden();

    boolean isSticky();

    int getHeight();

    int getOrder();

    boolean hasBackgroundColor();

    @Nullable
    String getBackgroundColor();

    @Nullable
    List<String> getImageIdList();


    @Nullable
    String getReference();

    @Nullable
    List<String> getReferences();

    void setReferences(@Nullable List<String> references);

    @Nullable
    StitchWidget.Content getContent();

    @Nullable
    StitchWidgetTarget getTarget();

    @Nullable
    Stitch getStitch();
}
