package com.ralvavan.dp.kioskkit.service.readinghistory;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading history: the ids of the issues last opened on the device, the latest first (at most
 * {@link #MAX_ISSUES}), kept in the preferences.
 */
public class ReadingHistoryService {

    public static final int MAX_ISSUES = 20;

    private static final String PREFERENCES = "reading_history";
    private static final String KEY_ISSUE_IDS = "issueIds";

    /** Receives the history. */
    public interface OnHistoryIdsRetrieveListener {
        void onHistoryIdsRetrieved(List<String> issueIds);
    }

    private final SharedPreferences _preferences;

    public ReadingHistoryService(Context context) {
        _preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Records that the issue was opened: it goes first. */
    public synchronized void addIssue(String issueId) {
        // Removing first keeps each id once. Reopening an issue only moves it to the front.
        List<String> ids = read();
        ids.remove(issueId);
        ids.add(0, issueId);
        // With 20 ids held, opening a new issue makes 21, and the oldest one is dropped.
        if (ids.size() > MAX_ISSUES) {
            ids = ids.subList(0, MAX_ISSUES);
        }
        // The sublist view is written out at once, so it never outlives this call. The change
        // shows in the preferences at once; the disk write happens later.
        _preferences.edit().putString(KEY_ISSUE_IDS, new JSONArray(ids).toString()).apply();
    }

    /**
     * The listener is called at once, on the caller's thread.
     */
    public void getReadingHistoryIds(OnHistoryIdsRetrieveListener listener) {
        listener.onHistoryIdsRetrieved(read());
    }

    /**
     * Synchronized like addIssue, so a read never sees half of an update. "[]" makes a history
     * never written an empty one.
     */
    private synchronized List<String> read() {
        List<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(_preferences.getString(KEY_ISSUE_IDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            // an unreadable history is an empty one
        }
        return ids;
    }
}
