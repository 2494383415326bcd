/*
 * Carries the optional message, icon id and connection error that a no-content view displays. Two
 * instances are equal when all three fields match, and hashCode uses the same fields.
 */
package com.ralvavan.stitch.presentation.view.generic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.utils.service.error.ConnectionError;

public class NoContentDto {

    /**
     * When this is null or empty, the no-content view falls back to its default message.
     */
    private String _noContentErrorText;

    /**
     * Stays -1 unless the three-argument constructor or the setter supplies an icon id.
     */
    private int _iconId = -1;

    /**
     * Starts as NO_ERROR, but the single-argument constructor stores whatever it is given,
     * including null.
     */
    private ConnectionError _connectionError = ConnectionError.NO_ERROR;

    public NoContentDto() {
    }

    public NoContentDto(ConnectionError ce) {
        _connectionError = ce;
    }

    public NoContentDto(@Nullable String noContentErrorText, int iconId, @NonNull ConnectionError connectionError) {
        this._noContentErrorText = noContentErrorText;
        this._iconId = iconId;
        _connectionError = connectionError;
    }

    public String getNoContentErrorText() {
        return _noContentErrorText;
    }

    public void setNoContentErrorText(String noContentErrorText) {
        this._noContentErrorText = noContentErrorText;
    }

    public int getIconId() {
        return _iconId;
    }

    public void setIconId(int iconId) {
        _iconId = iconId;
    }

    public ConnectionError getConnectionError() {
        return _connectionError;
    }

    public void setConnectionError(@NonNull ConnectionError connectionError) {
        this._connectionError = connectionError;
    }

    /**
     * The runtime classes must match exactly, so a subclass instance never equals a base instance.
     * The text and the error are then compared in a null-safe way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NoContentDto that = (NoContentDto) o;

        if (_iconId != that._iconId) return false;
        if (_noContentErrorText != null ? !_noContentErrorText.equals(that._noContentErrorText) : that._noContentErrorText != null)
            return false;
        return _connectionError != null ? _connectionError.equals(that._connectionError) : that._connectionError == null;

    }

    @Override
    public int hashCode() {
        // The usual multiply-by-31 fold over the fields equals compares; for example, null text
        // and icon -1 give 31*0 + (-1) = -1, then 31*(-1) plus the error's hash.
        int result = _noContentErrorText != null ? _noContentErrorText.hashCode() : 0;
        result = 31 * result + _iconId;
        result = 31 * result + (_connectionError != null ? _connectionError.hashCode() : 0);
        return result;
    }
}
