/*
 * Lists the issues found as folders under the app's "issues" directory, each folder name taken as
 * an issue id. An issue is kept only when its best content source is downloaded. The titles are
 * found through those issues: their distinct bundle ids, in the order first seen, go to the title
 * manager.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.content.Context;

import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.issues.IssueController;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.utils.SafeHandler;
import com.ralvavan.utils.service.error.ConnectionError;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The issues whose content is downloaded on this device, and their titles. The device holds all of
 * them, so each answer is whole (flag FLAG_WEBSERVICE: it replaces what was shown).
 */
public class DownloadedIssuesController {

    /**
     * The application context, so the controller keeps no activity alive.
     */
    private final Context _context = NextGen.getInstance().getApplicationContext();

    public void retrieveDownloadedIssues(final Callback<List<IssueKiosk>> callback) {
        final List<IssueKiosk> issues = new ArrayList<>();
        IssueController issueController = new IssueController(_context);
        // listFiles returns null when the directory is missing or unreadable; that case gives an
        // empty list.
        File[] folders = new File(_context.getFilesDir(), "issues").listFiles();
        for (File folder : folders == null ? new File[0] : folders) {
            IssueKiosk issue = issueController.getIssueKiosk(folder.getName());
            SourceKiosk source = issue == null ? null : IssueKioskUtils.getBestSource(_context, issue, SourceInfo.SourceType.CONTENT);
            if (source != null && source.isDownloaded()) {
                issues.add(issue);
            }
        }
        // The scan runs synchronously, but the callback runs from a posted message, not from
        // inside this call.
        SafeHandler.getInstance().createHandler().post(() -> callback.callback(issues, Callback.FLAG_WEBSERVICE, ConnectionError.NO_ERROR));
    }

    public void retrieveTitlesFromDownloadedIssues(final Callback<List<Title>> callback) {
        retrieveDownloadedIssues((issues, flags, error) -> {
            // A LinkedHashSet removes repeats and keeps the first-seen order, e.g. issues of
            // titles A, B, A give [A, B].
            Set<String> titleIds = new LinkedHashSet<>();
            for (IssueKiosk issue : issues) {
                titleIds.add(issue.getTitleBundleId());
            }
            // With no downloaded issues the request is skipped, and an empty list is passed on
            // with the same flags and error.
            if (titleIds.isEmpty()) {
                callback.callback(new ArrayList<>(), flags, error);
            } else {
                NextGen.getInstance().getKioskKitManagerFactory().getTitleManager()
                        .retrieveTitlesByBundleIDs(new ArrayList<>(titleIds), Callback.REQUEST_DEFAULT, false, Callback.NO_LIMIT, Callback.NO_OFFSET, callback);
            }
        });
    }
}
