package com.ralvavan.dp.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This device as the backend knows it: an id made once per installation and kept in the app's
 * preferences, the model and system, and whether it shows title notifications (newsstand).
 */
public class DeviceInfo
{
	private static final String PREFERENCES = "dp_connection_device";
	private static final String KEY_DEVICE_ID = "deviceId";

	private final String _deviceId;
	/**
	 * False until set; sent as "newsstand".
	 */
	private boolean _newsstandCompatible;

	public DeviceInfo(@NonNull Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String deviceId = preferences.getString(KEY_DEVICE_ID, null);
		// Only on the first run. apply writes in the background, and the new id is used at once.
		if (deviceId == null)
		{
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
		}
		_deviceId = deviceId;
	}

	@NonNull
	public String getDeviceId()
	{
		return _deviceId;
	}

	public void setNewsstandCompatible(boolean newsstandCompatible)
	{
		_newsstandCompatible = newsstandCompatible;
	}

	/**
	 * The description sent with a notification subscription.
	 */
	@NonNull
	public Map<String, Object> asMap()
	{
		// A new map on each call, so callers may change it.
		Map<String, Object> map = new HashMap<>();
		map.put("deviceId", _deviceId);
		map.put("model", Build.MANUFACTURER + " " + Build.MODEL);
		map.put("os", "Android " + Build.VERSION.RELEASE);
		map.put("newsstand", _newsstandCompatible);
		return map;
	}
}
