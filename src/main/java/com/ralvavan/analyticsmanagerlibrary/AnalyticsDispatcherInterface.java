package com.ralvavan.analyticsmanagerlibrary;

/**
 * Sends analytics to every controller it holds; holds the contracts of those controllers.
 */
public interface AnalyticsDispatcherInterface {

    /**
     * An analytics back-end.
     *
     * @param <T> the transformer the controller builds its payloads with
     */
    interface AnalyticsControllerInterface<T> {

        void trackLogin(DefaultAnalyticsEvent login);

        void trackLogOut(DefaultAnalyticsEvent logout);

        void sendEvent(DefaultAnalyticsEvent event);

        void sendView(DefaultAnalyticsEvent view);

        /**
         * @return the transformer of this controller's events, null when events are sent as they are
         */
        T buildEventTransformer();
    }

    /**
     * Turns an event into a back-end's payloads.
     *
     * @param <E> payload of an event
     * @param <V> payload of a view
     */
    interface AnalyticsEventTransformerInterface<E, V> {

        /**
         * The payload of one event.
         */
        E transformEvent(DefaultAnalyticsEvent event);

        /**
         * The payload of one view.
         */
        V transformViewEvent(DefaultAnalyticsEvent viewEvent);
    }

    /**
     * Each call reaches every controller, in the order they were created.
     */
    void trackLogin(DefaultAnalyticsEvent login);

    void trackLogOut(DefaultAnalyticsEvent logout);

    void sendEvent(DefaultAnalyticsEvent event);

    void sendView(DefaultAnalyticsEvent view);

    /**
     * Sends a view event whose VIEW_NAME is the given name.
     */
    void sendView(String viewName);
}
