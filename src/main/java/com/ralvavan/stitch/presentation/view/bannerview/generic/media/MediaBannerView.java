package com.ralvavan.stitch.presentation.view.bannerview.generic.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvavan.stitch.presentation.R;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetBannerInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;

/**
 * Shows a banner (plain, web or video) as an image block; a tap runs the action chain on the
 * banner. No image loader is in the build, so the block shows the placeholder image.
 */
public class MediaBannerView<T extends StitchWidgetBannerInterface> extends AbsWidgetView<T> {

    private final StitchDefaultActionProcessor _actionProcessor;

    public MediaBannerView(Context context, StitchDefaultActionProcessor actionProcessor) {
        super(context);
        _actionProcessor = actionProcessor;

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.stitch_banner_placeholder);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_widget != null && _actionProcessor != null) {
                    _actionProcessor.execute(getContext(), _widget);
                }
            }
        });
    }

    @Override
    public int getType() {
        return StitchWidgetRender.Banner.getTypeCode();
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        return false;
    }

    @Override
    public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop) {
    }
}
