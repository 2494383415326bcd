/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), a remote crash-report
 * service whose client isn't served. Plain: it sends nothing anywhere; it keeps the recorded
 * exceptions, log lines, user id and custom keys for tests to read.
 */
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private final List<Throwable> _exceptions = new CopyOnWriteArrayList<>();
    private final List<String> _logs = new CopyOnWriteArrayList<>();
    private final Map<String, String> _customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile String _userId;

    private FirebaseCrashlytics() {
    }

    /**
     * @throws IllegalStateException when the Firebase default app isn't initialised
     */
    public static FirebaseCrashlytics getInstance() {
        FirebaseApp.getInstance();
        return sInstance;
    }

    public void recordException(Throwable throwable) {
        // A null is kept here; Crashlytics ignores a null exception.
        _exceptions.add(throwable);
    }

    public void log(String message) {
        _logs.add(message);
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public void setCustomKey(String key, String value) {
        _customKeys.put(key, value);
    }

    public List<Throwable> getRecordedExceptions() {
        return _exceptions;
    }

    public List<String> getLogs() {
        return _logs;
    }

    public String getUserId() {
        return _userId;
    }

    public Map<String, String> getCustomKeys() {
        return _customKeys;
    }
}
