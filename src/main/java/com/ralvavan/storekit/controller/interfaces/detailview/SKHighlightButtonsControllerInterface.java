/*
 * Declares the operations behind a detail view's highlight buttons: looking up a title, checking
 * subscription, downloading, cancelling, deleting, reading and buying an issue, and telling
 * whether an account is linked. Except for isAccountLinked, results come back through the nested
 * listener interfaces rather than as return values. Download, read, buy and cancel also take a
 * TrackListener for tracking events.
 */
package com.ralvavan.storekit.controller.interfaces.detailview;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

public interface SKHighlightButtonsControllerInterface {
    void getTitle(String titleId, TitleListener titleListener);

    boolean isAccountLinked();

    void openUrlOnWebView(@Nullable Context context, @Nullable String url);

    /**
     * isShared is passed along with the title id, and the listener receives two separate flags:
     * whether the user may read and whether they are subscribed.
     */
    void isSubscribed(String titleId, boolean isShared, SubscriptionListener subscriptionListener);

    void download(IssueKiosk issue, SourceKiosk source, DownloadListener downloadListener, TrackListener trackListener);

    void delete(IssueKiosk issue);

    void read(IssueKiosk issueEntity, Activity activity, SourceKiosk currentSource,
              Map<String, Object> statsData,
              KioskDialogListener dialogListener,
              SKHighlightButtonsControllerInterface.TrackListener trackListener);

    void buy(@NonNull Activity activity, IssueKiosk issue, SourceKiosk currentSource, PurchaseListener purchaseListener, TrackListener trackListener);

    void cancelDownload(IssueKiosk issue, SourceKiosk currentSource, TrackListener trackListener);

    interface TitleListener {
        void onTitleGot(Title title, int status, ConnectionError error);
    }

    interface SubscriptionListener {
        void onSubscriptionStatusGot(boolean userCanRead, boolean isSubscribed);
    }

    /**
     * Every callback names its issue by id, so one listener can serve several issues.
     */
    interface DownloadListener {
        void onIssueDownloadSuccess(String idIssue);

        void onIssueFirstPartCompleted(String idIssue);

        void onIssueDownloadFailed(String idIssue, Exception e);

        void onIssueDownloadCanceled(String idIssue);
    }

    interface TrackListener {
        void onTrackEvent(Title title, Issue issue, Source source, Exception exception, int status);
    }

    /**
     * A failure may arrive without a ConnectionError, so handlers must accept null.
     */
    interface PurchaseListener {
        void onIssueBoughtSucceed(@NonNull String issueId);

        void onIssueBoughtFailed(@Nullable ConnectionError connectionError);
    }
}
