/*
 * Stand-in for Fresco's GenericDraweeHierarchy (see SimpleDraweeView): the placeholder shows while
 * the view has no image.
 */
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class GenericDraweeHierarchy {

    private final ImageView _view;

    public GenericDraweeHierarchy(ImageView view) {
        _view = view;
    }

    public void setPlaceholderImage(Drawable drawable) {
        if (_view.getDrawable() == null) {
            _view.setImageDrawable(drawable);
        }
    }
}
