/*
 * Stands in for the content backend's push-notification subscriptions (part of the "core" server
 * stand-in, see Backend): what each device subscribed to, in memory. No notification is sent.
 */
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One subscription per device: "titles", "notificationToken", "deviceInformation", and once
 * updated "long"/"lat" and "channels". Updating or leaving needs a subscription (404 without).
 */
public class NotificationServices {

    private final Map<String, Map<String, Object>> _subscriptions = new ConcurrentHashMap<>();

    NotificationServices(Backend backend) {
        backend.register("notification/subscribe", true, call -> {
            Map<String, Object> subscription = new ConcurrentHashMap<>();
            for (String key : new String[]{"titles", "notificationToken", "deviceInformation"}) {
                if (call.data.get(key) != null) {
                    subscription.put(key, call.data.get(key));
                }
            }
            _subscriptions.put(call.session.deviceId, subscription);
            return new HashMap<>();
        }).register("notification/update_location", true, call -> {
            Map<String, Object> subscription = find(call);
            subscription.put("long", call.data.get("long"));
            subscription.put("lat", call.data.get("lat"));
            return new HashMap<>();
        }).register("notification/update_channel", true, call -> {
            Map<String, Object> subscription = find(call);
            if (call.data.get("channels") == null) {
                subscription.remove("channels");
            } else {
                subscription.put("channels", call.data.get("channels"));
            }
            return new HashMap<>();
        }).register("notification/unsubscribe", true, call -> {
            find(call);
            _subscriptions.remove(call.session.deviceId);
            return new HashMap<>();
        });
    }

    /** @return the device's subscription, or null. */
    public Map<String, Object> get(String deviceId) {
        return _subscriptions.get(deviceId);
    }

    private Map<String, Object> find(Backend.Call call) throws Backend.Failure {
        Map<String, Object> subscription = _subscriptions.get(call.session.deviceId);
        if (subscription == null) {
            throw new Backend.Failure(404, "Not subscribed");
        }
        return subscription;
    }
}
