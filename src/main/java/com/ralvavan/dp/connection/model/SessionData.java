package com.ralvavan.dp.connection.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains data used for authentication sessions.
 */
public class SessionData {

    private static final String TAG = "SessionData";

    /* Action dispatched when a session has expired */
    public static final String EXPIRED_SESSION_ACTION = "ExpiredSessionAction";
    /* Key for extra data in the expired session intent */
    public static final String EXPIRED_SESSION_ACTIVITY_EXTRA = "ExpiredSessionActivityExtra";

    /** Duration of the session in ms */
    private long _duration;

    /** Timestamp when the session started */
    private long _startTime;

    /** Timer for the alarm */
    private Timer _timer;

    /**
     * Creates a {@link SessionData} based on the metadata.
     *
     * @param metadata - String which was received during authentication request
     */
    public SessionData(String metadata) {
        parseMetadata(metadata);
    }

    /**
     * Duration is read only from metadata.session.duration. Absent, empty or invalid metadata
     * leaves it at 0, which disables the alarm.
     */
    private void parseMetadata(String metadata) {
        if (!TextUtils.isEmpty(metadata)) {
            try {
                JSONObject metadataJSON = new JSONObject(metadata);
                JSONObject sessionJSON = metadataJSON.optJSONObject("session");

                if (sessionJSON != null && sessionJSON.has("duration")) {
                    // getString also accepts a numeric JSON value, returning it as text.
                    setDuration(sessionJSON.getString("duration"));
                }
            } catch (JSONException | NumberFormatException e) {
                Log.e(TAG, "Error while parsing metadata:", e);
            }
        }
    }

    /**
     * Returns duration of the session
     *
     * @return long (ms)
     */
    @Nullable
    public long getDuration() {
        return _duration;
    }

    /**
     * The server gives seconds and the value is stored in ms, e.g. "3600" becomes 3600000. A
     * value that is not a whole number throws NumberFormatException, which parseMetadata catches.
     */
    private void setDuration(String durationInSeconds) {
        if (!TextUtils.isEmpty(durationInSeconds)) {
            _duration = Long.parseLong(durationInSeconds) * 1000;
        } else {
            _duration = 0;
        }
    }

    /**
     * Sets the start time for the session according to given System time
     * <p>
     * and launches the alarm
     *
     * @param startTime - long
     * @param context   - Context
     */
    public void setStartTime(long startTime, Context context) {
        // Must run after the duration is parsed; the constructor guarantees that order.
        this._startTime = startTime;
        launchAlarm(context);
    }

    /**
     * Returns the session start time
     *
     * @return long
     */
    public long getStartTime() {
        return _startTime;
    }

    /**
     * Launches alarm.
     * <p>
     * Only launches the alarm if there is a session
     * Triggers session expired event if session has already expired.
     *
     * @param context - Context
     */
    private void launchAlarm(Context context) {

        // Acts only when both the start time and the duration are positive; otherwise no alarm is
        // set and nothing is broadcast.
        if (_startTime > 0 && _duration > 0) {
            if (System.currentTimeMillis() > _startTime + _duration) {
                // Already past the expiry time, so the broadcast is sent right away on the calling
                // thread.
                notifyExpiredSession(context);
            } else {
                Date time = new Date(_startTime + _duration);
                // Any previous timer is cancelled first, so one session never keeps two pending
                // alarms.
                if (_timer != null) {
                    _timer.cancel();
                }

                _timer = new Timer();
                _timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread, not the main thread.
                        notifyExpiredSession(context);
                    }
                }, time);
            }
        }
    }

    /**
     * Cancels alarms (and timer tasks).
     */
    public void cancelTimer() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    /**
     * Notifies about the expired session
     *
     * @param context - Context
     */
    private void notifyExpiredSession(Context context) {

        // Clear the session
        _startTime = 0;

        Intent intent = new Intent(EXPIRED_SESSION_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
