/*
 * Lets a test replace chosen boolean, integer and text resources with its own values while every
 * other id still resolves normally. Each overridden getter looks the id up in the shared static
 * map and otherwise falls through to the real Resources method.
 */
package com.ralvavan.afdptemplatemodule.account;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings as a test sets them: its resources, with the values put in {@link #VALUES}
 * (by resource id) in their place. For tests with {@code @Config(shadows = Settings.class)}.
 */
@Implements(Resources.class)
public class Settings extends ShadowResources {

    /**
     * Keyed by resource id. The stored type must match the getter that reads it, since each getter
     * casts: a Boolean for getBoolean, an Integer for getInteger, a String for getText. Any other
     * type throws ClassCastException.
     */
    public static final Map<Integer, Object> VALUES = new HashMap<>();

    /**
     * The Resources instance this shadow stands behind; the fallback calls in each getter are made
     * on it.
     */
    @RealObject
    private Resources _resources;

    @Implementation
    protected boolean getBoolean(int id) {
        // containsKey is checked rather than get() != null, so a mapped id is always taken from
        // the map.
        return VALUES.containsKey(id) ? (Boolean) VALUES.get(id) : reflector(Real.class, _resources).getBoolean(id);
    }

    @Implementation
    protected int getInteger(int id) {
        return VALUES.containsKey(id) ? (Integer) VALUES.get(id) : reflector(Real.class, _resources).getInteger(id);
    }

    @Implementation
    protected CharSequence getText(int id) {
        return VALUES.containsKey(id) ? (String) VALUES.get(id) : reflector(Real.class, _resources).getText(id);
    }

    @ForType(Resources.class)
    interface Real {
        @Direct
        boolean getBoolean(int id);

        @Direct
        int getInteger(int id);

        @Direct
        CharSequence getText(int id);
    }
}
