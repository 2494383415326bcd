package com.ralvavan.utils.service.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of a call to the backend: its type, an HTTP or error code, and a message for the user.
 */
public class ConnectionError {

    public enum ConnectionErrorType {
        NoError,
        UserCancelNoError,
        BadParameterError,
        BadLoginError,
        NotFoundError,
        NoServerConnectionError,
        ActionFailedError,
        UserSessionExistError,
        DeviceAlreadyLinkedError
    }

    /**
     * The shared success value: code 0 and no message.
     */
    public static final ConnectionError NO_ERROR = new ConnectionError(ConnectionErrorType.NoError, 0, null);

    private final ConnectionErrorType _type;
    private final int _code;
    private final String _message;

    public ConnectionError(@NonNull ConnectionErrorType aType, int aCode, @Nullable String aMessage) {
        _type = aType;
        _code = aCode;
        _message = aMessage;
    }

    /**
     * @return true for a non-null error of type NoError.
     */
    public static boolean isSuccess(@Nullable ConnectionError aError) {
        // Null counts as a failure, so a missing result is never taken for success.
        return aError != null && aError._type == ConnectionErrorType.NoError;
    }

    /**
     * @return true when the server could not be reached or failed to do what was asked.
     */
    public boolean isServerError() {
        // Only these two types; UserCancelNoError and the rest are neither success nor server
        // errors.
        return _type == ConnectionErrorType.NoServerConnectionError || _type == ConnectionErrorType.ActionFailedError;
    }

    public ConnectionErrorType getType() {
        return _type;
    }

    public int getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConnectionError{" + _type + ", code=" + _code + ", message=" + _message + '}';
    }
}
