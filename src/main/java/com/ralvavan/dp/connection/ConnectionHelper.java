package com.ralvavan.dp.connection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * The app's shared reaction to a backend error, run before the caller sees it.
 */
public final class ConnectionHelper
{
	/**
	 * One per process, created lazily under the class lock.
	 */
	private static ConnectionHelper sInstance;

	private final Context _context;

	private ConnectionHelper(Context context)
	{
		_context = context;
	}

	public static synchronized ConnectionHelper getInstance(@NonNull Context context)
	{
		if (sInstance == null)
		{
			// Holds the application context, so the activity passed in is not kept.
			sInstance = new ConnectionHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * An ended session (NoServerConnectionError) is dropped, so the next request opens a new one;
	 * a refused login in force-login mode runs the redirection to the login screen.
	 */
	public void handleError(ConnectionError error)
	{
		ConnectionManager connectionManager = ConnectionManager.getInstance(_context);
		// Any other error type changes nothing here.
		if (error.getType() == ConnectionError.ConnectionErrorType.NoServerConnectionError)
		{
			connectionManager.getSessionManager().invalidateSession();
		} else if (error.getType() == ConnectionError.ConnectionErrorType.BadLoginError && connectionManager.isForceLogin())
		{
			connectionManager.runForceLoginRedirection();
		}
	}
}
