package com.ralvavan.utils;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the app's services by the type they are registered under.
 */
public final class ServiceLocator {

    private static final ServiceLocator sInstance = new ServiceLocator();

    private final Map<Class<?>, Object> _services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return sInstance;
    }

    public <T> void register(Class<T> aType, T aService) {
        // Registering a type again replaces the earlier service. ConcurrentHashMap rejects null,
        // so a null service throws NullPointerException.
        _services.put(aType, aService);
    }

    /**
     * @return the service registered under the type, or null.
     */
    @Nullable
    public <T> T getService(Class<T> aType) {
        // Lookup is by the exact class it was registered under. A service registered under an
        // interface is not found by its implementing class.
        return aType.cast(_services.get(aType));
    }
}
