/*
 * The list of controllers is built once in the constructor, in the order of the string array. Each
 * tracking or send call after that goes through toAll to each controller in turn. sendView(String)
 * only wraps the name in an event and takes the same path.
 */
package com.ralvavan.analyticsmanagerlibrary;

import android.content.Context;

import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Creates the controllers R.array.analytics_dispatcher_classes names, each with the context, and
 * sends every login, logout, event and view to all of them in that order.
 */
public class AnalyticsDispatcher implements AnalyticsDispatcherInterface {

    private final List<AnalyticsControllerInterface<?>> _controllers = new ArrayList<>();

    /**
     * A listed class that can't be created through a (Context) constructor is logged and left out.
     */
    public AnalyticsDispatcher(Context context) {
        // Each name needs a public constructor taking a single Context; for example, a class with
        // only a no-argument constructor fails with NoSuchMethodException and is skipped.
        for (String className : context.getResources().getStringArray(R.array.analytics_dispatcher_classes)) {
            try {
                _controllers.add(Class.forName(className).asSubclass(AnalyticsControllerInterface.class)
                        .getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException e) {
                Logger.getInstance().log(LoggerInterface.Priority.ERROR, AnalyticsDispatcher.class.getSimpleName(),
                        "Cannot create analytics controller " + className, e);
            }
        }
    }

    /**
     * Controllers are called synchronously in list order, so an exception from one stops the calls
     * to the rest.
     */
    private void toAll(Consumer<AnalyticsControllerInterface<?>> send) {
        for (AnalyticsControllerInterface<?> controller : _controllers) {
            send.accept(controller);
        }
    }

    @Override
    public void trackLogin(DefaultAnalyticsEvent login) {
        toAll(controller -> controller.trackLogin(login));
    }

    @Override
    public void trackLogOut(DefaultAnalyticsEvent logout) {
        toAll(controller -> controller.trackLogOut(logout));
    }

    @Override
    public void sendEvent(DefaultAnalyticsEvent event) {
        toAll(controller -> controller.sendEvent(event));
    }

    @Override
    public void sendView(DefaultAnalyticsEvent view) {
        toAll(controller -> controller.sendView(view));
    }

    @Override
    public void sendView(String viewName) {
        // The new event carries only the VIEW_NAME property, set to viewName.
        sendView(new DefaultAnalyticsEvent().setProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.VIEW_NAME, viewName));
    }
}
