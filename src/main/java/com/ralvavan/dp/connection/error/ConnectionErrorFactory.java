package com.ralvavan.dp.connection.error;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.kiosk.R;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

/**
 * Builds the errors of the connection layer with a message for the user.
 */
public class ConnectionErrorFactory {

    /**
     * There is one factory per process. The first caller's context is used, and only its
     * application context is kept, so no activity is held.
     */
    private static ConnectionErrorFactory sInstance;

    private final Context _context;

    private ConnectionErrorFactory(Context context) {
        _context = context.getApplicationContext();
    }

    public static synchronized ConnectionErrorFactory getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new ConnectionErrorFactory(context);
        }
        return sInstance;
    }

    @NonNull
    public ConnectionError getError(@NonNull ConnectionErrorType type) {
        // Code 0 means an error with no HTTP status.
        return getError(type, 0);
    }

    @NonNull
    public ConnectionError getError(@NonNull ConnectionErrorType type, int code) {
        int message;
        switch (type) {
            // NoError always returns the shared NO_ERROR, and the code is dropped.
            case NoError:
                return ConnectionError.NO_ERROR;
            case BadParameterError:
                message = R.string.connection_error_bad_parameter;
                break;
            case BadLoginError:
                message = R.string.connection_error_bad_login;
                break;
            case NotFoundError:
                message = R.string.connection_error_not_found;
                break;
            case NoServerConnectionError:
                message = R.string.connection_error_no_server_connection;
                break;
            case ActionFailedError:
                message = R.string.connection_error_action_failed;
                break;
            // Types without a message here still carry the code, but their message is null.
            default:
                return new ConnectionError(type, code, null);
        }
        return new ConnectionError(type, code, _context.getString(message));
    }

    /**
     * Maps the backend's answer to an error type: 400 bad parameter, 401 bad login, 403 unknown or
     * ended session (NoServerConnectionError: the session is dropped and opened again), 404 not
     * found, 409 a mail that already has an account (a bad parameter, told as such). Anything
     * else, and no answer at all (status 0), is ActionFailedError, so a plain network failure
     * never starts the session's reconnect loop.
     */
    @NonNull
    public ConnectionError getErrorForStatus(int status) {
        switch (status) {
            case 400:
                return getError(ConnectionErrorType.BadParameterError, status);
            case 401:
                return getError(ConnectionErrorType.BadLoginError, status);
            case 403:
                return getError(ConnectionErrorType.NoServerConnectionError, status);
            case 404:
                return getError(ConnectionErrorType.NotFoundError, status);
            case 409:
                // 409 keeps the BadParameterError type but has its own message. Callers can tell
                // it from 400 only by its code or its message.
                return new ConnectionError(ConnectionErrorType.BadParameterError, status, _context.getString(R.string.connection_error_account_exists));
            default:
                return getError(ConnectionErrorType.ActionFailedError, status);
        }
    }
}
