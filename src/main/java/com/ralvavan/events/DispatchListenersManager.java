package com.ralvavan.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners by the interface they listen through, and dispatches to them.
 */
public final class DispatchListenersManager {

    /**
     * What to do with each listener of a dispatch.
     */
    public interface Dispatch<T> {
        void on(T aListener);
    }

    /**
     * One instance per process, so every listener and dispatch goes through the same map.
     */
    private static final DispatchListenersManager sInstance = new DispatchListenersManager();

    private final Map<Class<?>, List<Object>> _listeners = new ConcurrentHashMap<>();

    private DispatchListenersManager() {
    }

    public static DispatchListenersManager getInstance() {
        return sInstance;
    }

    public <T> void addListener(Class<T> aType, T aListener) {
        // Copy-on-write lists let a listener add or remove listeners during a dispatch. The
        // running loop keeps the snapshot taken when it started.
        List<Object> listeners = _listeners.computeIfAbsent(aType, type -> new CopyOnWriteArrayList<>());
        // Adding the same listener again keeps it once, in its first place.
        if (!listeners.contains(aListener)) {
            listeners.add(aListener);
        }
    }

    /**
     * Removes the listener; one that was never added is ignored.
     */
    public void removeListener(Class<?> aType, Object aListener) {
        List<Object> listeners = _listeners.get(aType);
        if (listeners != null) {
            listeners.remove(aListener);
        }
    }

    /**
     * Runs the dispatch on every listener of the type, in the order they were added.
     */
    public <T> void dispatch(Class<T> aType, Dispatch<T> aDispatch) {
        // With no listeners for the type, nothing happens.
        List<Object> listeners = _listeners.get(aType);
        if (listeners != null) {
            for (Object listener : listeners) {
                // Cannot fail for listeners added here, since addListener takes only a T for
                // Class<T>.
                aDispatch.on(aType.cast(listener));
            }
        }
    }
}
