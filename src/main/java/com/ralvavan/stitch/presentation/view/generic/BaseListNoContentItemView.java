/*
 * Shows an empty-list placeholder made of an icon and a message, both chosen from the live network
 * state and the model's connection error. The child views are looked up by id once inflation
 * finishes, so updateModel needs onFinishInflate to have run first. Changes of visibility also
 * fade the view in or out.
 */
package com.ralvavan.stitch.presentation.view.generic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ralvavan.stitch.presentation.R;
import com.ralvavan.utils.Internet;

/**
 * Widget for the stitch list when no content exists
 */

public class BaseListNoContentItemView extends FrameLayout implements GenericItemObserverInterface<NoContentDto> {

    public static final String TAG = "BaseListNoContentItemView";

    /**
     * Both fields are null until onFinishInflate runs, and they stay null in edit mode.
     */
    protected TextView _text;
    protected ImageView _icon;

    public BaseListNoContentItemView(Context context) {
        super(context);
    }

    public BaseListNoContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListNoContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout has this four-argument constructor only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseListNoContentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview the id lookups are skipped.
        if (isInEditMode())
            return;

        _icon = findViewById(R.id.no_content_icon);
        _text = findViewById(R.id.no_content_text);
    }

    @Override
    public void updateModel(NoContentDto model) {
        // The defaults describe the plain case of an empty list while the network is up.
        boolean isNetworkDisabled = false;
        boolean isNoContent = true;

        // Connectivity is checked on every update, not read from the model.
        if (!Internet.checkInternetConnection(getContext())) {
            isNetworkDisabled = true;
        }

        // A server error shows the warning instead of the default no content message
        if (model != null && model.getConnectionError() != null && (model.getConnectionError() == null || model.getConnectionError().isServerError())) {
            isNoContent = false;
        }

        // Having no network outranks any model error, a server error comes next, and a plain empty
        // list comes last; for example, being offline with a server error still shows the
        // connection message and icon.
        String textDefaultValue;
        if (isNetworkDisabled) {
            textDefaultValue = getResources().getString(R.string.stitch_afsmt_empty_content_caused_by_connection);
            _icon.setImageResource(R.drawable.stitch_no_connexion);
        } else {
            if (isNoContent) {
                textDefaultValue = getResources().getString(R.string.stitch_no_content_default_txt);
                _icon.setImageResource(R.drawable.stitch_no_content);
            } else {
                textDefaultValue = getResources().getString(R.string.stitch_afsmt_empty_content);
                // The warning icon is a vector loaded through VectorDrawableCompat with the
                // current theme, while the other two icons are set by resource id.
                _icon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.stitch_ic_warning_stitch, getContext().getTheme()));
            }
        }

        // Any non-empty message on the model replaces the default text, but the icon always
        // follows the state chosen above.
        _text.setText((model != null && !TextUtils.isEmpty(model.getNoContentErrorText())) ? model.getNoContentErrorText() : textDefaultValue);
    }

    @Override
    public void setVisibility(int visibility) {
        if (isInEditMode())
            super.setVisibility(visibility);
        // The fade runs only when visibility actually changes. Any value other than VISIBLE, such
        // as INVISIBLE or GONE, counts as hiding: alpha goes from 1 to 0 with an accelerating
        // curve. Showing goes from 0 to 1 with an accelerate-decelerate curve, using the
        // platform's medium animation time.
        if (getVisibility() != visibility) {
            boolean visible = visibility == VISIBLE;

            BaseInterpolator interpolator = visible ? new AccelerateDecelerateInterpolator() : new AccelerateInterpolator();

            setAlpha(visible ? 0.0F : 1.0F);
            animate().alpha(visible ? 1.0F : 0.0F).setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).
                    setInterpolator(interpolator).start();

        }
        super.setVisibility(visibility);
    }
}
