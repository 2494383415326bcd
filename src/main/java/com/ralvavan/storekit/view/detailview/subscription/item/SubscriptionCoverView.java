/*
 * Shows one cover image, loaded from a URL that the image service builds from the cover id and a
 * target size. The height comes from a dimension resource, while the width starts at 0 and is
 * learned from the aspect ratio of the first image loaded. The flow is updateModel, then
 * updateImage, then the drawee load, then onFinalImageSet. That callback resizes the view and,
 * only on the first load, asks for the image again with the real width, so the second request
 * carries the exact size.
 */
package com.ralvavan.storekit.view.detailview.subscription.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.utils.ServiceLocator;
import com.ralvavan.utils.service.CoverParams;
import com.ralvavan.utils.service.CoverUrl;
import com.ralvavan.utils.service.image.ImageServiceInterface;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

public class SubscriptionCoverView extends FrameLayout implements GenericItemObserverInterface<String> {

    private CacheSimpleDraweeView _coverAsyncImageView;
    private String _model;

    /**
     * This is the fixed cover height in pixels, read once from
     * R.dimen.subscription_title_cover_height.
     */
    private int _targetHeight;

    /**
     * A value of 0 means the width is not yet known. It is set once, from the first image that
     * finishes loading.
     */
    private int _targetWidth;

    private ImageServiceInterface _imageService;

    public SubscriptionCoverView(Context context) {
        super(context);
        initialize();
    }

    public SubscriptionCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    public SubscriptionCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubscriptionCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }


    /**
     * The image service is looked up from the ServiceLocator on first use and kept for later
     * calls.
     */
    public ImageServiceInterface getImageService(){
        if (_imageService == null) {
            _imageService = ServiceLocator.getInstance().getService(ImageServiceInterface.class);
        }

        return _imageService;
    }

    private void initialize() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.subscription_cover_view, this, true);
        _coverAsyncImageView = v.findViewById(R.id.subscription_title_async_cover);
        // While the URL loads, the shared StoreKit placeholder is shown center-cropped.
        _coverAsyncImageView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKit.getInstance().getItemPlaceholderDrawable(), (ScalingUtils.ScaleType.CENTER_CROP)));
        // Field initializers run before the constructor body, so _imageController is already
        // assigned when initialize() hands it to the drawee view.
        _coverAsyncImageView.setControllerListener(_imageController);
        _targetHeight = getResources().getDimensionPixelSize(R.dimen.subscription_title_cover_height);
        _targetWidth = 0;
    }

    @Override
    public void updateModel(String model) {

        // A null or empty id is ignored and the previous image stays.
        if (!TextUtils.isEmpty(model)) {
            _model = model;
            updateImage();
        }
    }

    private ControllerListener<ImageInfo> _imageController = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            if (imageInfo != null) {

                // Update view size with correct ratio
                int newWidth = (int)(((float) imageInfo.getWidth() / imageInfo.getHeight()) * _targetHeight);
                // For example, a 300x400 image with a target height of 200 gives (300/400)*200 =
                // 150, so the view becomes 150x200.
                _coverAsyncImageView.setLayoutParams(new LayoutParams(newWidth, _targetHeight));

                // The image is fetched again only while the width is still 0. The second load
                // lands here with a non-zero width, so it only resizes and no further request is
                // made.
                if (_targetWidth == 0) {
                    _targetWidth = newWidth;
                    updateImage();
                }
            }
        }

        // Intermediate images and failures leave the size and the stored width unchanged.
        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {}

        @Override
        public void onFailure(String id, Throwable throwable) {}
    };

    private void updateImage() {
        // On the first call the requested size is (0, _targetHeight); after the first load it is
        // (_targetWidth, _targetHeight).
        CoverUrl coverUrl = getImageService().getUrlProvider()
                .setCoverParams(new CoverParams(_model))
                .setSize(new Point(_targetWidth, _targetHeight))
                .getCoverUrl();

        // Both the cached URL and the requested URL go to the drawee view, which decides which one
        // it loads.
        _coverAsyncImageView.setImageUrl(coverUrl.getCachedUrl(), coverUrl.getRequestedUrl());
    }
}
