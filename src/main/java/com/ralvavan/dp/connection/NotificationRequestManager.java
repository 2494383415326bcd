/*
 * Sends the four push-notification web-service calls: subscribe, location update, channel update
 * and unsubscribe. Each method builds a controller whose buildData starts from
 * getDefaultDataToEncrypt and adds its own fields. It encodes that map with encodeStringWithInfo
 * and stores the result under "data" in the default map for its CCService value. On success the
 * controller reports a null result with NO_ERROR; on failure it passes the error to handleError
 * before calling back. Each request targets the certificate's core URL, requires a session and is
 * queued on the shared ConnectionManager, so ConnectionManager.init must have run first or
 * getCertificate returns null.
 */
package com.ralvavan.dp.connection;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.request.CCRequest;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.dp.connection.request.manager.RequestManager;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;
import java.util.Map;

public class NotificationRequestManager extends RequestManager
{

	/**
	 * Key under which the encoded payload sits in the outer request map.
	 */
	private static final String DATA = "data";

	/**
	 * Device information shared with the ConnectionManager; subscribing changes its newsstand
	 * flag.
	 */
	private DeviceInfo _deviceInfo;

	public NotificationRequestManager(@NonNull ConnectionManager connectionManager)
	{
		super(connectionManager);
		_deviceInfo = connectionManager.getDeviceInfo();
	}

	public void subscribeToNotifications(@NonNull final String notificationToken, @Nullable final List<String> titleIds, @NonNull final Callback<Void> callback)
	{
		CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller()
		{
			@Override
			public Map<String, Object> buildData()
			{
				// Titles are sent as one JSON-style array string, not as a list. Ids a and b
				// become ["a", "b"], with quoted entries and comma-space separators.
				String titles = "[";
				if (titleIds != null && !titleIds.isEmpty())
				{
					for (int i = 0; i < titleIds.size(); i++)
					{
						String titleId = titleIds.get(i);
						titles += "\"" + titleId + "\"";
						if (i < titleIds.size() - 1)
						{
							titles += ", ";
						}
					}
					titles += "]";
					// The flag is set before asMap is called below, so the deviceInformation sent
					// with this request already carries the new value.
					_deviceInfo.setNewsstandCompatible(true);
				} else
				{
					// A null or empty list sends a fixed one-entry placeholder filter and clears
					// the newsstand flag, instead of sending an empty array.
					titles = "[\"_title_filter_!NONE!\"]";
					_deviceInfo.setNewsstandCompatible(false);
				}

				Map<String, Object> dataToEncode = getDefaultDataToEncrypt();
				dataToEncode.put("titles", titles);
				dataToEncode.put("notificationToken", notificationToken);
				dataToEncode.put("deviceInformation", _deviceInfo.asMap());
				final String encodedString = encodeStringWithInfo(dataToEncode);

				final Map<String, Object> data = getDefaultDataMap(CCService.NOTIFICATION_SUBSCRIBE);
				data.put(DATA, encodedString);

				return data;
			}

			@Override
			public void onResponse(int responseCode, Map<String, Object> response)
			{
				// The response body is ignored; success is signalled only through the response
				// code and NO_ERROR.
				callback.callback(null, responseCode, ConnectionError.NO_ERROR);
			}

			@Override
			public void onError(int responseCode, ConnectionError error)
			{
				handleError(error);
				callback.callback(null, responseCode, error);
			}
		};

		String urlCore = _connectionManager.getCertificate().getCoreUrl();
		String debugName = join("subscribeToNotifs", notificationToken, titleIds);

		// The builder gets the shared ConnectionManager and the controller above; add then hands
		// the built request to the lazily started queue.
		CCRequest request = new CCDictRequestBuilder(_connectionManager)
				.setBaseUrl(urlCore)
				.setController(controller)
				.setDebugName(debugName)
				.setSessionRequired(true)
				.setFlags(Callback.FLAG_WEBSERVICE)
				.build();

		_connectionManager.add(request);
	}

	public void updateNotificationsLocation(@Nullable final Location location, @NonNull final Callback<Void> callback)
	{
		CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller()
		{
			@Override
			public Map<String, Object> buildData()
			{
				Map<String, Object> dataToEncode = getDefaultDataToEncrypt();
				// Without a location both coordinates are sent as empty strings rather than left
				// out, so the payload always has both keys.
				if (location != null)
				{
					dataToEncode.put("long", location.getLongitude());
					dataToEncode.put("lat", location.getLatitude());
				} else
				{
					dataToEncode.put("long", "");
					dataToEncode.put("lat", "");
				}
				final String encodedString = encodeStringWithInfo(dataToEncode);

				final Map<String, Object> data = getDefaultDataMap(CCService.NOTIFICATION_LOCATION_UPDATE);
				data.put(DATA, encodedString);

				return data;
			}

			@Override
			public void onResponse(int responseCode, Map<String, Object> response)
			{
				callback.callback(null, responseCode, ConnectionError.NO_ERROR);
			}

			@Override
			public void onError(int responseCode, ConnectionError error)
			{
				handleError(error);
				callback.callback(null, responseCode, error);
			}
		};

		String urlCore = _connectionManager.getCertificate().getCoreUrl();
		String debugName = join("updateNotifsLocation", location);

		CCRequest request = new CCDictRequestBuilder(_connectionManager)
				.setBaseUrl(urlCore)
				.setController(controller)
				.setDebugName(debugName)
				.setSessionRequired(true)
				.setFlags(Callback.FLAG_WEBSERVICE)
				.build();

		_connectionManager.add(request);
	}

	public void updateNotificationsChannels(@Nullable final List<String> channels, @NonNull final Callback<Void> callback)
	{
		CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller()
		{
			@Override
			public Map<String, Object> buildData()
			{
				Map<String, Object> dataToEncode = getDefaultDataToEncrypt();
				// The list is stored as is, so a null list goes into the map as null.
				dataToEncode.put("channels", channels);
				final String encodedString = encodeStringWithInfo(dataToEncode);

				final Map<String, Object> data = getDefaultDataMap(CCService.NOTIFICATION_CHANNELS_UPDATE);
				data.put(DATA, encodedString);

				return data;
			}

			@Override
			public void onResponse(int responseCode, Map<String, Object> response)
			{
				callback.callback(null, responseCode, ConnectionError.NO_ERROR);
			}

			@Override
			public void onError(int responseCode, ConnectionError error)
			{
				handleError(error);
				callback.callback(null, responseCode, error);
			}
		};

		String urlCore = _connectionManager.getCertificate().getCoreUrl();
		String debugName = join("updateNotifsChannels", channels);

		CCRequest request = new CCDictRequestBuilder(_connectionManager)
				.setBaseUrl(urlCore)
				.setController(controller)
				.setDebugName(debugName)
				.setSessionRequired(true)
				.setFlags(Callback.FLAG_WEBSERVICE)
				.build();

		_connectionManager.add(request);
	}

	public void unsubscribeToNotifications(@NonNull final Callback<Void> callback)
	{
		CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller()
		{
			@Override
			public Map<String, Object> buildData()
			{
				// Only the default fields are encoded; unsubscribing sends no extra data.
				Map<String, Object> dataToEncode = getDefaultDataToEncrypt();
				final String encodedString = encodeStringWithInfo(dataToEncode);

				final Map<String, Object> data = getDefaultDataMap(CCService.NOTIFICATION_UNSUBSCRIBE);
				data.put(DATA, encodedString);

				return data;
			}

			@Override
			public void onResponse(int responseCode, Map<String, Object> response)
			{
				callback.callback(null, responseCode, ConnectionError.NO_ERROR);
			}

			@Override
			public void onError(int responseCode, ConnectionError error)
			{
				handleError(error);
				callback.callback(null, responseCode, error);
			}
		};

		String urlCore = _connectionManager.getCertificate().getCoreUrl();
		String debugName = join("unsubscribeToNotifs");

		CCRequest request = new CCDictRequestBuilder(_connectionManager)
				.setBaseUrl(urlCore)
				.setController(controller)
				.setDebugName(debugName)
				.setSessionRequired(true)
				.setFlags(Callback.FLAG_WEBSERVICE)
				.build();

		_connectionManager.add(request);
	}

}
