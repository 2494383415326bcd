/*
 * Builds the TaskInfo that describes the notifications for an issue download: color, icons, and
 * the progressing, success, cancel and failure texts and intents. Subclasses supply the intents
 * through two abstract methods. This class tags each non-null intent with the push flag and the
 * issue id, so the detail activity can tell it was opened from a notification. The image service
 * is taken from ServiceLocator on first use and then cached.
 */
package com.ralvavan.storekit.util.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.push.TaskInfoPushFactory;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.tasks.TaskInfo;
import com.ralvavan.utils.ServiceLocator;
import com.ralvavan.utils.service.image.ImageServiceInterface;

/**
 * Builds the notification task info for issue downloads.
 */
public abstract class TaskInfoFactory extends TaskInfoPushFactory {

    private ImageServiceInterface _imageService;

    @Override
    public TaskInfo getTaskInfo(@NonNull IssueKiosk issue, @NonNull Context context) {
        TaskInfo taskInfo = new TaskInfo();

        // Only the large and small icons are given to setImages; its two middle image arguments
        // are null.
        int bigIcon = R.drawable.ic_notification;
        int smallIcon = R.drawable.ic_notification_small;

        int color = ContextCompat.getColor(context, R.color.app_solid_primary_color);

        taskInfo.setColor(color);

        // Resolves the cover image URL; the result is not used
        getImageService()
                .getUrlProvider()
                .setIds(issue.getCoverIdList())
                .setSize(new Point(512, 512))
                .getImageUrl();

        taskInfo.setImages(bigIcon, null, null, smallIcon);

        Intent progressingIntent = getIntentProgressing(issue, context);
        // A null intent is allowed; it is passed to TaskInfo without the push extras.
        if (progressingIntent != null) {
            progressingIntent.putExtra(StoreKitDetailActivity.PUSH_INTENT_KEY, true);
            progressingIntent.putExtra(StoreKitDetailActivity.PUSH_INTENT_ISSUE_ID_KEY, issue.getId());
        }
        taskInfo.setProgressing(context.getString(R.string.notif_persistent_title), issue.getName(), progressingIntent);

        Intent successIntent = getIntentSuccess(issue, context);
        if (successIntent != null) {
            successIntent.putExtra(StoreKitDetailActivity.PUSH_INTENT_KEY, true);
            successIntent.putExtra(StoreKitDetailActivity.PUSH_INTENT_ISSUE_ID_KEY, issue.getId());
        }

        taskInfo.setSuccess(issue.getName(), context.getString(R.string.notif_success_txt), successIntent, null,
                issue.getName(), context.getString(R.string.afsmt_app_name));
        // Cancel and failure reuse the success intent, so tapping any finished notification opens
        // the same screen.
        taskInfo.setCancel(issue.getName(), context.getString(R.string.notif_cancelled_txt), successIntent);
        taskInfo.setException(issue.getName(), context.getString(R.string.notif_failed_txt), successIntent);

        return taskInfo;
    }

    @Nullable
    private static Bitmap getThumbBitmap(@NonNull Context context, @Nullable Bitmap logoBitmap) {
        // A null logo gives a null thumbnail instead of a scaled bitmap.
        if (logoBitmap == null) {
            return null;
        }

        // Scale the image to a 64dp width, keeping its aspect ratio.
        int widthDeviceLogo = Pixels.convertDipsToPixels(64);
        // The height keeps the aspect ratio with integer division. For example, 64dp at density 2
        // is 128 px, so a 300×200 logo gives 200*128/300 = 85 px, truncated down.
        int heightDeviceLogo = (logoBitmap.getHeight() * widthDeviceLogo) / logoBitmap.getWidth();

        return Bitmap.createScaledBitmap(logoBitmap, widthDeviceLogo, heightDeviceLogo, true);
    }

    private ImageServiceInterface getImageService() {
        // Resolved lazily on the first call and reused after that.
        if (_imageService == null) {
            ServiceLocator serviceLocator = ServiceLocator.getInstance();
            _imageService = serviceLocator.getService(ImageServiceInterface.class);
        }

        return _imageService;
    }

    /**
     * @param issue a {@link IssueKiosk}
     * @param context a {@link Context}
     * @return Get Progressing Notification {@link Intent}
     */
    public abstract Intent getIntentProgressing(@NonNull IssueKiosk issue, @NonNull Context context);

    /**
     * @param issue a {@link IssueKiosk}
     * @param context a {@link Context}
     * @return Get Success / Cancel / Exception Notification {@link Intent}
     */
    public abstract Intent getIntentSuccess(@NonNull IssueKiosk issue, @NonNull Context context);
}
