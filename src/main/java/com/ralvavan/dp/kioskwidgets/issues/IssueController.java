/*
 * Opens an issue's source in the reader, downloading it first when needed. read() finds the source
 * by id, then opens it at once if it is downloaded, refuses if the issue is not acquired, and
 * otherwise starts download(). download() asks the backend for the source, then runs save() as a
 * task that writes the descriptor to a ".part" file and renames it into place, reporting whole
 * percents to a dialog and to a notification built once per download and posted again for each
 * state. A copy of the issue is stored as JSON under files/issues/<id>, where getIssueKiosk reads
 * it back.
 */
package com.ralvavan.dp.kioskwidgets.issues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.request.manager.CatalogueRequestManager;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.framework.utils.net.OkHttpDownloadUtils;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.tasks.Task;
import com.ralvavan.tasks.TaskInfo;
import com.ralvavan.tasks.TasksManagerProxy;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.service.error.ConnectionError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens issues in the reader. An issue's source is fetched from the backend the first time it is
 * read (the backend checks the user may read it): its descriptor is downloaded into the source's
 * folder, which marks it downloaded, with the issue itself beside it so that it can be found again
 * on the device. The download's notification tells its progress and how it ended.
 */
public class IssueController {

    private static final String TAG = "IssueController";
    /**
     * Name of the issue's JSON copy inside its folder under files/issues.
     */
    private static final String ISSUE_FILE = "issue.json";
    private static final String PAGE_KEY = "page";
    private static final String CHANNEL_ID = "downloads";
    /**
     * Notifications are posted with the issue id as tag and this fixed id, so each issue has its
     * own notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final Gson GSON = new Gson();

    private final Context _context;

    public IssueController(@NonNull Context context) {
        // Only the application context is kept; dialogs, toasts and starting the reader use the
        // context passed to each call.
        _context = context.getApplicationContext();
    }

    /**
     * @return the source of that type to read the issue from (see IssueKioskUtils), or null
     */
    @Nullable
    public static SourceInfo getBestSource(Context context, IssueKiosk issue, SourceInfo.SourceType type) {
        return IssueKioskUtils.getBestSource(context, issue, type);
    }

    /**
     * @return the issue as it was when it was downloaded to the device, or null
     */
    @Nullable
    public IssueKiosk getIssueKiosk(String issueId) {
        // The folder is keyed by issue id, the same path that save() writes to.
        File file = new File(issueFolder(issueId), ISSUE_FILE);
        try {
            // A missing file gives null without a log entry; a file that cannot be read or parsed
            // is logged and also gives null.
            return file.isFile() ? GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), IssueKiosk.class) : null;
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().log(LoggerInterface.Priority.WARN, TAG, "Unreadable " + file, e);
            return null;
        }
    }

    /**
     * Opens the issue's source in the reader, at the location's "page" if given; downloads it
     * first (showing its progress) if it is not on the device yet. An issue the user may not read,
     * or a failed download, is reported and opens nothing.
     */
    public void read(@NonNull final Context context, @NonNull final IssueKiosk issue, final String sourceId,
                     @Nullable final Map<String, String> location) {
        SourceKiosk source = null;
        // There is no break, so if ids repeat, the last match wins.
        for (SourceKiosk candidate : issue.getSources()) {
            if (candidate.getId().equals(sourceId)) {
                source = candidate;
            }
        }
        // An unknown source id is reported as a failed download.
        if (source == null) {
            fail(context, R.string.issue_download_failed, "No source " + sourceId + " in " + issue.getId());
        } else if (source.isDownloaded()) {
            open(context, issue, source, location);
        } else if (!issue.isAcquired()) {
            fail(context, R.string.issue_not_acquired, "Not acquired: " + issue.getId());
        } else {
            download(context, issue, source, location);
        }
    }

    private void download(final Context context, final IssueKiosk issue, final SourceKiosk source,
                          @Nullable final Map<String, String> location) {
        // The horizontal style shows a bar from 0 to 100 instead of a spinner.
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The dialog needs an Activity; from any other context, progress shows only in the
        // notification, and dismiss() accepts the null.
        final AlertDialog progress = context instanceof Activity
                ? new AlertDialog.Builder(context).setMessage(context.getString(R.string.issue_downloading, issue.getName()))
                .setView(progressBar).setCancelable(false).show()
                : null;
        // The task info supplies the titles, texts, intents, icons and colour for each state of
        // the notification.
        final TaskInfo info = StoreKit.getInstance().getTaskInfoFactory().getTaskInfo(issue, _context);
        final NotificationCompat.Builder notification = createNotification(info);
        // The notification is posted as ongoing at 0 before the request is sent.
        showNotification(issue, notification, info.getProgressingTitle(), info.getProgressingText(), info.getProgressingIntent(), 0);
        Map<String, Object> payload = new HashMap<>();
        payload.put("issueId", issue.getId());
        payload.put("sourceId", source.getId());
        // The answer's url and checksum are read later by save().
        new CatalogueRequestManager(ConnectionManager.getInstance(_context)).request(CCService.ISSUE_GET_SOURCE, payload,
                (answer, code, error) -> {
                    // On failure, the dialog is closed, the notification ends as failed, and a
                    // toast tells the user.
                    if (!ConnectionError.isSuccess(error)) {
                        dismiss(progress);
                        showNotification(issue, notification, info.getExceptionTitle(), info.getExceptionText(), info.getExceptionIntent(), -1);
                        fail(context, R.string.issue_download_failed, "No source for " + issue.getId() + ": " + error);
                        return;
                    }
                    // The task is keyed by the source id and gets the backend's answer as its
                    // input.
                    TasksManagerProxy.getInstance(_context).execute(new Task<Map<String, Object>, Long, Boolean>(source.getId()) {
                        @Override
                        protected Boolean doInBackground(Map<String, Object> answer) {
                            return save(issue, source, answer, (loaded, total) -> {
                                // Progress is a whole percent on longs, e.g. 512 of 2048 bytes
                                // gives 25; a total of 0 or less publishes nothing.
                                if (total > 0) {
                                    publishProgress(loaded * 100 / total);
                                }
                            });
                        }

                        @Override
                        protected void onProgressUpdate(Long percent) {
                            // The notification is posted again only when the percent differs from
                            // the bar's value, which is read before it is set below; the bar keeps
                            // the last percent even when no dialog shows it.
                            if (percent.intValue() != progressBar.getProgress()) {
                                showNotification(issue, notification, info.getProgressingTitle(), info.getProgressingText(),
                                        info.getProgressingIntent(), percent.intValue());
                            }
                            progressBar.setProgress(percent.intValue());
                        }

                        @Override
                        protected void onPostExecute(Boolean saved) {
                            dismiss(progress);
                            // saved is false when save() caught an error or the rename returned
                            // false.
                            if (saved) {
                                showNotification(issue, notification, info.getSuccessTitle(), info.getSuccessText(), info.getSuccessIntent(), -1);
                                // The reader opens only after the success notification has been
                                // posted.
                                open(context, issue, source, location);
                            } else {
                                showNotification(issue, notification, info.getExceptionTitle(), info.getExceptionText(), info.getExceptionIntent(), -1);
                                fail(context, R.string.issue_download_failed, "Download failed: " + issue.getId());
                            }
                        }

                        @Override
                        protected void onCancelled() {
                            // A cancelled download neither opens the reader nor shows a toast.
                            dismiss(progress);
                            showNotification(issue, notification, info.getCancelTitle(), info.getCancelText(), info.getCancelIntent(), -1);
                        }
                    }, answer);
                });
    }

    /**
     * Downloads the source's descriptor from the answer's URL; once it is whole, keeps the issue
     * beside it and puts it in place, which marks the source downloaded.
     */
    private boolean save(IssueKiosk issue, SourceKiosk source, Map<String, Object> answer,
                         OkHttpDownloadUtils.DownloadProgressListener listener) {
        File descriptor = source.getDescriptorFile(_context);
        // Downloading into a ".part" sibling keeps a partial file from standing at the
        // descriptor's own path.
        File part = new File(descriptor.getPath() + ".part");
        try {
            OkHttpDownloadUtils downloader = new OkHttpDownloadUtils();
            downloader.addProgressListener(listener);
            // Any exception from the download ends in the catch below.
            downloader.downloadFile(String.valueOf(answer.get("url")), part.getPath(), (String) answer.get("checksum"));
            // The issue's JSON is written before the rename, so once the descriptor is in place,
            // getIssueKiosk can find the issue.
            Files.write(new File(issueFolder(issue.getId()), ISSUE_FILE).toPath(), GSON.toJson(issue).getBytes(StandardCharsets.UTF_8));
            // renameTo returns false instead of throwing, and that false becomes the result.
            return part.renameTo(descriptor);
        } catch (Exception e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, TAG, "Download of " + source.getId() + " failed", e);
            // The partial file is removed, so a later attempt starts with no ".part" file left
            // behind.
            part.delete();
            return false;
        }
    }

    private void open(Context context, IssueKiosk issue, SourceKiosk source, @Nullable Map<String, String> location) {
        // Only the "page" key of the location is used; with no location or no page, the reader
        // opens at 0.
        String page = location == null ? null : location.get(PAGE_KEY);
        // The issue goes into the reading history each time it is opened, whether or not it was
        // just downloaded.
        StoreKit.getInstance().getKioskKitServiceFactory().getReadingHistoryService().addIssue(issue.getId());
        context.startActivity(ReaderActivity.createIntent(context, source.getDescriptorFile(_context).getPath(),
                page == null ? 0 : Integer.parseInt(page)));
    }

    /**
     * @return the issue's download notification with the task's icons and colour (its channel is
     * made if need be); {@link #showNotification} posts each of its states
     */
    private NotificationCompat.Builder createNotification(TaskInfo info) {
        // This runs for each download; creating a channel with an id that already exists does not
        // add a second channel.
        NotificationManagerCompat.from(_context).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(_context.getString(R.string.notif_channel_name)).build());
        // The large icon must be a bitmap, so the drawable is drawn at its intrinsic size onto an
        // ARGB bitmap.
        Drawable icon = ContextCompat.getDrawable(_context, info.getBigIcon());
        Bitmap largeIcon = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, largeIcon.getWidth(), largeIcon.getHeight());
        icon.draw(new Canvas(largeIcon));
        // setOnlyAlertOnce keeps the repeated progress posts from alerting again.
        return new NotificationCompat.Builder(_context, CHANNEL_ID)
                .setSmallIcon(info.getSmallIcon()).setLargeIcon(largeIcon).setColor(info.getColor()).setOnlyAlertOnce(true);
    }

    /**
     * Posts or updates the issue's download notification: with a progress (0 to 100) an ongoing
     * one, with -1 an ended one that a tap removes.
     */
    private void showNotification(IssueKiosk issue, NotificationCompat.Builder notification, String title, String text,
                                  @Nullable Intent intent, int progress) {
        // For example, progress 40 gives an ongoing notification with a bar at 40 of 100; -1 gives
        // a maximum of 0, which removes the bar, and lets a tap clear the notification.
        notification.setContentTitle(title).setContentText(text)
                .setOngoing(progress >= 0).setAutoCancel(progress < 0)
                .setProgress(progress >= 0 ? 100 : 0, Math.max(progress, 0), false)
                .setContentIntent(intent == null ? null : PendingIntent.getActivity(_context, issue.getId().hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat.from(_context).notify(issue.getId(), NOTIFICATION_ID, notification.build());
    }

    private File issueFolder(String issueId) {
        // files/issues/<issueId> in the app's private storage.
        return new File(new File(_context.getFilesDir(), "issues"), issueId);
    }

    private static void dismiss(@Nullable AlertDialog dialog) {
        // The checks let callers pass the null dialog of a non-Activity context and call this more
        // than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void fail(Context context, int message, String log) {
        // The detailed reason goes only to the log; the user sees just the message resource.
        Logger.getInstance().log(LoggerInterface.Priority.WARN, TAG, log);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
