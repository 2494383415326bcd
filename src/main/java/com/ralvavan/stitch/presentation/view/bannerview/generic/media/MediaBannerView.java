/*
 * Displays one banner widget as a single image that fills the view, starting with a placeholder
 * and swapping in the loaded image once it arrives. The constructor builds the image child and the
 * tap listener; updateModel passes the banner's image ids to the image service registered in
 * ServiceLocator and hands the resulting URL to the image view. A tap runs the action processor
 * only when both a bound widget and a processor are present.
 */
package com.ralvavan.stitch.presentation.view.bannerview.generic.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvavan.stitch.presentation.R;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetBannerInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.utils.ServiceLocator;
import com.ralvavan.utils.service.image.ImageServiceInterface;

import java.util.List;

/**
 * Shows a banner (plain, web or video) as an image block: its first image, the placeholder until
 * that is there; a tap runs the action chain on the banner.
 */
public class MediaBannerView<T extends StitchWidgetBannerInterface> extends AbsWidgetView<T> {

    /**
     * May be null, in which case taps on the banner do nothing.
     */
    private final StitchDefaultActionProcessor _actionProcessor;
    private final CacheSimpleDraweeView _image;

    public MediaBannerView(Context context, StitchDefaultActionProcessor actionProcessor) {
        super(context);
        _actionProcessor = actionProcessor;

        _image = new CacheSimpleDraweeView(context);
        // FIT_XY stretches the image to the view's width and height without keeping its aspect
        // ratio.
        _image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Set once at construction; CacheSimpleDraweeView keeps it until a loaded bitmap replaces
        // it, and a failed load leaves it showing.
        _image.setImageResource(R.drawable.stitch_banner_placeholder);
        addView(_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a tap that arrives before any model is bound or when no processor
                // was given.
                if (_widget != null && _actionProcessor != null) {
                    _actionProcessor.execute(getContext(), _widget);
                }
            }
        });
    }

    @Override
    public void updateModel(T item) {
        super.updateModel(item);
        List<String> imageIds = item.getImageIdList();
        // With a null or empty id list no URL is requested, so whatever is already shown stays,
        // such as the placeholder or, in a recycled view, the previous banner's image.
        if (imageIds != null && !imageIds.isEmpty()) {
            // The whole id list goes to the URL provider, which returns one URL; if it equals the
            // URL this view last requested, CacheSimpleDraweeView does not load it again.
            _image.setImageUrl(null, ServiceLocator.getInstance().getService(ImageServiceInterface.class).getUrlProvider().setIds(imageIds).getImageUrl());
        }
    }

    @Override
    public int getType() {
        // Returns Banner's type code, the same value StitchWidgetAdapter uses as the view type for
        // widgets whose render is Banner.
        return StitchWidgetRender.Banner.getTypeCode();
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        // The banner has no sideways scrolling of its own.
        return false;
    }

    @Override
    public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop) {
    }
}
