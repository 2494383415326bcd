/*
 * Drives NotificationRequestManager against the test backend from BackendTestBase, taking one
 * device through subscribe, a location update, a channel update, a resubscribe with no titles,
 * unsubscribe, and then an update once unsubscribed. Each request gets a fresh Answer, and its
 * awaited error is checked before the backend's stored record for this device is read back. The
 * steps depend on their order, because each update works on the subscription that earlier steps
 * left on the backend.
 */
package com.ralvavan.dp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class NotificationRequestManagerTest extends BackendTestBase {

    /**
     * Reads the backend's notification record keyed by this device's id; it returns null once the
     * device has unsubscribed, which the assertion after unsubscribing relies on.
     */
    private Map<String, Object> subscription() {
        return backend.getNotifications().get(connectionManager.getDeviceInfo().getDeviceId());
    }

    @Test
    public void serverRecordsSubscriptionLocationChannelsAndUnsubscription() throws Exception {
        NotificationRequestManager notifications = new NotificationRequestManager(connectionManager);

        Answer subscribe = new Answer();
        notifications.subscribeToNotifications("push-1", Arrays.asList("a", "b"), subscribe);
        assertTrue(ConnectionError.isSuccess(subscribe.await().error));
        // The backend keeps the titles as one JSON array string, not as a list, so the expected
        // value is that exact text.
        assertEquals("[\"a\", \"b\"]", subscription().get("titles"));
        assertEquals("push-1", subscription().get("notificationToken"));
        assertEquals(true, ((Map<?, ?>) subscription().get("deviceInformation")).get("newsstand"));

        Location location = new Location("test");
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        Answer moved = new Answer();
        notifications.updateNotificationsLocation(location, moved);
        assertTrue(ConnectionError.isSuccess(moved.await().error));
        // Longitude and latitude are stored as doubles under "long" and "lat", so 2.25 and 48.5
        // compare equal as boxed Double values.
        assertEquals(2.25, subscription().get("long"));
        assertEquals(48.5, subscription().get("lat"));

        Answer channels = new Answer();
        notifications.updateNotificationsChannels(Arrays.asList("news", "sport"), channels);
        assertTrue(ConnectionError.isSuccess(channels.await().error));
        assertEquals(Arrays.asList("news", "sport"), subscription().get("channels"));

        Answer none = new Answer();
        // Resubscribing with a null title list replaces the earlier record, leaving a single
        // filter entry in titles and newsstand false, where the first subscribe with two titles
        // had true.
        notifications.subscribeToNotifications("push-2", null, none);
        assertTrue(ConnectionError.isSuccess(none.await().error));
        assertEquals("[\"_title_filter_!NONE!\"]", subscription().get("titles"));
        assertEquals(false, ((Map<?, ?>) subscription().get("deviceInformation")).get("newsstand"));

        Answer unsubscribe = new Answer();
        notifications.unsubscribeToNotifications(unsubscribe);
        assertTrue(ConnectionError.isSuccess(unsubscribe.await().error));
        assertNull(subscription());

        Answer notSubscribed = new Answer();
        // With no record left on the backend, even a null location is answered with NotFoundError.
        notifications.updateNotificationsLocation(null, notSubscribed);
        assertEquals(ConnectionErrorType.NotFoundError, notSubscribed.await().type());
    }
}
