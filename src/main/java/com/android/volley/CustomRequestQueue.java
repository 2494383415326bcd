/*
 * Requests go from add, sometimes after a session callback, to dispatch. Dispatch either counts a
 * request as running and hands it to the base queue, or parks it in _waiting. The finish listener
 * set in the constructor calls onFinished, which uncounts the request and moves parked requests to
 * the base queue in arrival order. _waiting, _running and _blockingRunning are read and changed
 * only while holding the _waiting lock.
 */
package com.android.volley;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.SessionManager;
import com.ralvavan.dp.connection.error.VolleyConnectionError;
import com.ralvavan.dp.connection.request.CCRequest;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's request queue. A request that needs a session waits until SessionManager has opened
 * one (if that fails, the request gets the error instead); a blocking request runs alone: it
 * waits for the running requests to finish, and the requests added meanwhile wait for it.
 */
public class CustomRequestQueue extends RequestQueue {

    private final SessionManager _sessionManager;

    private final List<Request<?>> _waiting = new ArrayList<>();
    /**
     * Counts requests handed to the base queue and not yet finished; a blocking request starts
     * only when this is 0.
     */
    private int _running;
    private boolean _blockingRunning;

    public CustomRequestQueue(@NonNull SessionManager sessionManager, Cache cache, Network network) {
        super(cache, network);
        _sessionManager = sessionManager;
        // Every request this queue starts is counted, so each finish event must uncount it, or
        // blocking requests would wait forever.
        addRequestEventListener((request, event) -> {
            if (event == RequestEvent.REQUEST_FINISHED) {
                onFinished(request);
            }
        });
    }

    @Override
    public <T> Request<T> add(final Request<T> request) {
        if (request instanceof CCRequest && ((CCRequest) request).isSessionRequired() && !_sessionManager.hasSessionOpen()) {
            _sessionManager.connect((result, responseCode, error) -> {
                if (ConnectionError.isSuccess(error)) {
                    dispatch(request);
                } else {
                    request.deliverError(new VolleyConnectionError(error));
                }
            });
        } else {
            dispatch(request);
        }
        return request;
    }

    private static boolean isBlocking(Request<?> request) {
        return request instanceof CCRequest && ((CCRequest) request).isBlocking();
    }

    private void dispatch(Request<?> request) {
        synchronized (_waiting) {
            // A parked request holds later ones behind it, so order is kept. Example: A and B run,
            // blocking C arrives and waits, then D waits behind C. When B finishes last, C starts
            // alone, and D starts when C finishes.
            if (_blockingRunning || !_waiting.isEmpty() || (isBlocking(request) && _running > 0)) {
                _waiting.add(request);
                return;
            }
            start(request);
        }
        // The request is handed to the base queue only after the lock is released.
        super.add(request);
    }

    private void start(Request<?> request) {
        _running++;
        _blockingRunning = isBlocking(request);
    }

    private void onFinished(Request<?> request) {
        List<Request<?>> ready = new ArrayList<>();
        synchronized (_waiting) {
            _running--;
            if (isBlocking(request)) {
                _blockingRunning = false;
            }
            // Stops at the first request that cannot start yet, so nothing overtakes it.
            while (!_waiting.isEmpty() && !_blockingRunning && !(isBlocking(_waiting.get(0)) && _running > 0)) {
                Request<?> next = _waiting.remove(0);
                start(next);
                ready.add(next);
            }
        }
        for (Request<?> next : ready) {
            // The drained requests go to the base queue outside the lock, in the order they were
            // removed.
            super.add(next);
        }
    }
}
