/*
 * A Callback test helper whose three lists grow together, one entry for each call, so the same
 * index in each list belongs to the same answer. awaitWeb pumps the main looper until an answer
 * carrying the backend flag has arrived, and last returns the newest entity. The flag constants
 * are used unqualified because they are inherited from Callback.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.List;

/** A callback keeping every answer (entity, flags, error), in order. */
class Answers<T> implements Callback<T> {

    final List<T> entities = new ArrayList<>();
    final List<Integer> flags = new ArrayList<>();
    final List<ConnectionError> errors = new ArrayList<>();

    @Override
    public void callback(T entity, int flag, ConnectionError error) {
        entities.add(entity);
        flags.add(flag);
        errors.add(error);
    }

    /** Waits (at most 10 s) for the backend's answer (flag 2); the answers before it came first. */
    Answers<T> awaitWeb() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop stops on the backend flag, either alone or combined with FLAG_MORE_TO_LOAD, or
        // at the deadline; a cache answer such as FLAG_CACHE | FLAG_MORE_CALLS keeps it waiting,
        // and so would any other combination.
        while (!flags.contains(FLAG_WEBSERVICE | FLAG_MORE_TO_LOAD) && !flags.contains(FLAG_WEBSERVICE) && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs callbacks posted to it on this thread, and the short
            // sleep gives background work time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails the test when 10 s passed without a backend answer.
        assertTrue("no answer from the backend", flags.contains(FLAG_WEBSERVICE | FLAG_MORE_TO_LOAD) || flags.contains(FLAG_WEBSERVICE));
        return this;
    }

    T last() {
        // Throws when no answer has arrived yet, and returns null when the newest answer carried
        // no entity.
        return entities.get(entities.size() - 1);
    }
}
