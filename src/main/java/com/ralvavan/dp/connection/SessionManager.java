/*
 * Opens or refreshes the user session while letting only one connection attempt run at a time.
 * connect either starts an attempt or, when one is already running, queues its callback. When the
 * attempt finishes, the result callback may retry. Otherwise it clears the busy flag and delivers
 * the outcome first to the starting callback, then to every queued one.
 */
package com.ralvavan.dp.connection;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.List;

public class SessionManager
{

	private static final String LOG_TAG = SessionManager.class.getSimpleName();

	private final ConnectionManager _connectionManager;
	private final SessionRequestManager _sessionRequestManager;

	private final Object _connectionLock = new Object();
	/**
	 * Guarded by _connectionLock in connect. It is true from the start of an attempt until its
	 * result is delivered or a retry begins.
	 */
	private boolean _connecting;

	private final List<Callback<Void>> _pendingRequests;

	public SessionManager(@NonNull ConnectionManager connectionManager)
	{
		_connectionManager = connectionManager;
		_sessionRequestManager = new SessionRequestManager(connectionManager);
		_pendingRequests = new ArrayList<>();
	}

	/**
	 * <p>
	 * Returns the session token.
	 * 
	 * @return
	 */
	@Nullable
	public String getToken()
	{
		return _connectionManager.getUserData().getSessionToken();
	}

	/**
	 * <p>
	 * Returns if there is an open session or not
	 * 
	 * @return
	 */
	public boolean hasSessionOpen()
	{
		return !TextUtils.isEmpty(_connectionManager.getUserData().getSessionToken());
	}

	/**
	 * Invalidate the current session. Useful for example if server indicate session is no longer valid.
	 */
	public void invalidateSession()
	{
		_connectionManager.getUserData().setSessionToken("");
		_connectionManager.getUserData().save();
	}

	public boolean isConnecting()
	{
		return _connecting;
	}

	public void connect(final Callback<Void> callback)
	{
		synchronized (_connectionLock)
		{
			if (isConnecting())
			{
				_pendingRequests.add(callback);
				return;
			}
			_connecting = true;
		}

		Callback<Void> resultCallback = new Callback<Void>()
		{
			@Override
			public void callback(@Nullable Void result, int responseCode, @NonNull ConnectionError connectionError)
			{
				// Logs every outcome, including success, at error level.
				Log.e(LOG_TAG, "error: " + connectionError);
				// A bad login for a linked or force-login user resets the stored user data and
				// retries. The pending list is kept, so queued callers get the outcome of the
				// retried attempt.
				if (connectionError.getType() == ConnectionError.ConnectionErrorType.BadLoginError && (_connectionManager.getUserData().isLinked() || _connectionManager.isForceLogin()))
				{
					_connectionManager.getUserData().reset();
					synchronized (_connectionLock)
					{
						_connecting = false;
					}
					connect(callback);
				} else if (connectionError.getType() == ConnectionError.ConnectionErrorType.NoServerConnectionError)
				{
					// With no server connection the token is cleared and connect retries, which
					// then takes the no-session branch below.
					invalidateSession();
					synchronized (_connectionLock)
					{
						_connecting = false;
					}
					connect(callback);
				} else
				{
					// The list is copied and cleared under the lock and called back outside it. A
					// callback that calls connect therefore starts a fresh attempt rather than
					// joining the list being drained.
					List<Callback<Void>> cachedPendingRequests = null;
					synchronized (_connectionLock)
					{
						_connecting = false;
						cachedPendingRequests = new ArrayList<>(_pendingRequests);
						_pendingRequests.clear();
					}

					callback.callback(result, responseCode, connectionError);
					for (Callback<Void> pendingCallback : cachedPendingRequests)
					{
						pendingCallback.callback(result, responseCode, connectionError);
					}
				}
			}
		};

		// Without a token, a linked user reconnects through connectSavedUser and anyone else
		// through the device id. With a token, only application metadata is requested.
		if (!hasSessionOpen())
		{
			if (_connectionManager.getUserData().isLinked())
			{
				_sessionRequestManager.connectSavedUser(resultCallback);
			} else
			{
				_sessionRequestManager.connectWithDeviceId(resultCallback);
			}
		} else
		{
			_sessionRequestManager.requestApplicationMetadata(resultCallback);
		}
	}

	public SessionRequestManager getSessionRequestManager()
	{
		return _sessionRequestManager;
	}

}
