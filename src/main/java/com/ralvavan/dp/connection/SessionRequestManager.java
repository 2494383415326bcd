package com.ralvavan.dp.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.connection.model.IdentityProviderData;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.dp.connection.request.manager.RequestManager;
import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Opens sessions, all through the application setup service (getSetupData): with no token and no
 * account the backend opens a session for the device id; with the saved account's credentials one
 * for that user (a refused login answers BadLoginError); with a token it checks the session (an
 * ended one answers NoServerConnectionError). The answer's "token" is stored and its "timestamp"
 * (the server's clock, ms) sets the server time offset; its "identityProvider" (an object with
 * the IdentityProviderData fields, absent when the app has none) and "tester" (whether the
 * session's user is a tester) are kept. These requests never wait for a session.
 */
public class SessionRequestManager extends RequestManager
{
	public SessionRequestManager(@NonNull ConnectionManager connectionManager)
	{
		super(connectionManager);
	}

	public void connectWithDeviceId(@NonNull Callback<Void> callback)
	{
		// With no account, the backend opens a session for the device id.
		requestSetupData(null, "connectWithDeviceId", callback);
	}

	public void connectSavedUser(@NonNull Callback<Void> callback)
	{
		// Sends the saved account's mail, password and connection type.
		requestSetupData(_connectionManager.getUserData().getAccount(), "connectSavedUser", callback);
	}

	public void requestApplicationMetadata(@NonNull Callback<Void> callback)
	{
		// The same request as connectWithDeviceId, under another debug name.
		requestSetupData(null, "requestApplicationMetadata", callback);
	}

	private void requestSetupData(@Nullable final Account account, String debugName, @NonNull final Callback<Void> callback)
	{
		CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller()
		{
			@Override
			public Map<String, Object> buildData()
			{
				Map<String, Object> data = getDefaultDataToEncrypt();
				if (account != null)
				{
					// Credentials go only inside the encoded data, never as plain params.
					data.put("email", account.getMail());
					data.put("password", account.getPassword());
					data.put("connectionType", account.getConnectionType().getKey());
				}
				Map<String, Object> params = getDefaultDataMap(CCService.APP_METADATA_GET);
				params.put("data", encodeStringWithInfo(data));
				return params;
			}

			@Override
			public void onResponse(int responseCode, Map<String, Object> response)
			{
				String token = CollectionsUtils.optStringFromMap(response, "token", null);
				// A missing token leaves the stored one in place.
				if (token != null)
				{
					_connectionManager.getUserData().setSessionToken(token);
					// Saved at once, so the session token survives a restart.
					_connectionManager.getUserData().save();
				}
				Object timestamp = response.get("timestamp");
				if (timestamp instanceof Number)
				{
					long serverTime = ((Number) timestamp).longValue();
					_connectionManager.setServerTimestamp(serverTime);
					// Offset = server clock minus device clock. For example, server 1 000 500 ms
					// and device 1 000 000 ms give +500 ms.
					_connectionManager.setServerTimeOffset(serverTime - System.currentTimeMillis());
				}
				// Set on every answer: an absent or non-object value clears the provider.
				_connectionManager.getApplicationData().setIdentityProviderData(readIdentityProvider(response.get("identityProvider")));
				// Anything but Boolean true counts as not a tester.
				_connectionManager.getUserData().setTester(Boolean.TRUE.equals(response.get("tester")));
				// The response code travels in the callback's flags position.
				callback.callback(null, responseCode, ConnectionError.NO_ERROR);
			}

			@Override
			public void onError(int errorCode, ConnectionError error)
			{
				// The app's shared reaction first (a refused saved login in force-login mode
				// redirects to the login screen); SessionManager decides what it means for the session.
				handleError(error);
				callback.callback(null, errorCode, error);
			}
		};

		_connectionManager.add(new CCDictRequestBuilder(_connectionManager)
				.setBaseUrl(_connectionManager.getCertificate().getCoreUrl())
				.setController(controller)
				.setDebugName(join(debugName))
				.setSessionRequired(false)
				.setFlags(Callback.FLAG_WEBSERVICE)
				.build());
	}

	@Nullable
	@SuppressWarnings("unchecked")
	private static IdentityProviderData readIdentityProvider(Object value)
	{
		// An absent value, or one that is not an object, means no provider.
		if (!(value instanceof Map))
		{
			return null;
		}
		Map<String, Object> map = (Map<String, Object>) value;
		IdentityProviderData data = new IdentityProviderData();
		// Missing string fields stay null.
		data.setName(CollectionsUtils.optStringFromMap(map, "name", null));
		data.setCertificateDataType(CollectionsUtils.optStringFromMap(map, "certificateDataType", null));
		data.setCertificateData(CollectionsUtils.optStringFromMap(map, "certificateData", null));
		data.setEntityId(CollectionsUtils.optStringFromMap(map, "entityId", null));
		data.setType(CollectionsUtils.optStringFromMap(map, "type", null));
		data.setSingleSignOnService(CollectionsUtils.optStringFromMap(map, "singleSignOnService", null));
		data.setDescription(CollectionsUtils.optStringFromMap(map, "description", null));
		data.setMetadataUrl(CollectionsUtils.optStringFromMap(map, "metadataUrl", null));
		data.setAuthenticationUrl(CollectionsUtils.optStringFromMap(map, "authenticationUrl", null));
		// True only for a Boolean true; a missing value or a string reads as false.
		data.setAuthenticationInApp(Boolean.TRUE.equals(map.get("authenticationInApp")));
		return data;
	}
}
