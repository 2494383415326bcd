/*
 * Holds a user's login credentials, a connection type that decides whether a password is needed,
 * an external-authentication flag, an entity id and optional JSON metadata. Instances come from
 * constructors that all end in the four- or five-argument one, or from Builder, which either
 * copies an existing Account or starts from empty strings and AvePublishingType. isValid decides
 * whether the credentials are usable, and getCryptedMail hashes the mail together with the
 * connection key. The string methods report whether a password exists without printing it.
 */
package com.ralvavan.dp.connection.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.utils.JsonUtils;
import com.ralvavan.utils.crypto.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    private static final String TAG = "Account";

    /**
     * Template with two %s slots, filled by the mail and then the connection type key before
     * hashing in getCryptedMail.
     */
    private static final String MAIL_FORMAT_STRING = "MAIL_SALT_PREFIX_PLACEHOLDER%s-%sMAIL_SALT_SUFFIX_PLACEHOLDER";

    /**
     * Login methods, each with the key it is known by and an OAuth flag that lets isValid accept
     * an empty password.
     */
    public enum ConnectionType {
        AvePublishingType("avepublishing", false),
        FacebookType("facebook", true),
        ExternalType("external:", true);

        private String _key;
        private boolean _isOAuth;

        ConnectionType(String key, boolean isOAuth) {
            _key = key;
            _isOAuth = isOAuth;
        }

        /**
         * Matches case-insensitively against the facebook and external keys; any other key falls
         * back to AvePublishingType. key must not be null, since equalsIgnoreCase is called on it.
         */
        public static ConnectionType fromKey(String key) {

            if (key.equalsIgnoreCase(FacebookType.getKey())) {
                return FacebookType;
            }

            if (key.equalsIgnoreCase(ExternalType.getKey())) {
                return ExternalType;
            }

            return AvePublishingType;
        }

        @Deprecated
        public static boolean isOAuth(ConnectionType connectionType) {
            // A null type counts as not OAuth.
            return connectionType != null && connectionType.isOAuth();
        }

        /**
         * Determines whether the connection type is an OAuth one or not
         *
         * @return true if account is an OAuth account
         */
        public boolean isOAuth() {
            return _isOAuth;
        }

        public String getKey() {
            return _key;
        }


    }

    private String _mail;
    private String _password;
    private ConnectionType _connectionType;
    private boolean _isExternalAuthConnected;
    private String _entityId;
    private String _metadata;

    /**
     * Empty mail and password with AvePublishingType, so isValid returns false for this account.
     */
    public Account() {
        this("", "");
    }

    public Account(String mail, String password) {
        this(mail, password, ConnectionType.AvePublishingType);
    }

    /**
     * true gives ExternalType with the external flag set, so isValid returns true even with an
     * empty mail; false gives a plain AvePublishingType account.
     */
    public Account(boolean isExternalAuthentication) {
        this("", "", isExternalAuthentication ? ConnectionType.ExternalType : ConnectionType.AvePublishingType, isExternalAuthentication, null);
    }

    public Account(String mail, ConnectionType connectionType) {
        this(mail, "", connectionType);
    }

    public Account(String mail, String password, ConnectionType connectionType) {
        this(mail, password, connectionType, null);
    }

    /**
     * Leaves _isExternalAuthConnected false; only the five-argument constructor and Builder set
     * it.
     */
    public Account(String mail, String password, ConnectionType connectionType, String metadata) {
        this._mail = mail;
        this._password = password;
        this._connectionType = connectionType;
        this._metadata = metadata;
    }

    public Account(String mail, String password, ConnectionType connectionType, boolean isExternalAuthentication, String metadata) {
        this._mail = mail;
        this._password = password;
        this._connectionType = connectionType;
        this._isExternalAuthConnected = isExternalAuthentication;
        this._metadata = metadata;
    }

    private static String unescapeJsonString(String escaped) throws JSONException {
        // Wraps the input as the value of a JSON object and reads it back, so a quoted, escaped
        // JSON string such as "{\"a\":1}" comes out as the text {"a":1}. Input that is not a valid
        // JSON value throws JSONException.
        JSONObject wrappedJson = new JSONObject("{ \"unparsed\":" + escaped + "}");
        return wrappedJson.getString("unparsed");
    }

    public String getMail() {
        return _mail;
    }

    public String getCryptedMail() {
        // _connectionType must be non-null here.
        final String key = _connectionType.getKey();
        final String result;
        // With an empty mail or key the method returns null instead of a hash.
        if (!TextUtils.isEmpty(_mail) && !TextUtils.isEmpty(key)) {
            // Build string to hash
            result = String.format(MAIL_FORMAT_STRING, _mail, key);

            // Calculate hash
            return MD5.getHashString(result);
        }

        return null;
    }

    public boolean isExternalAuthConnected() {
        return _isExternalAuthConnected;
    }

    public String getPassword() {
        return _password;
    }

    /**
     * Returns the type of the Account.
     * @see ConnectionType
     *
     * @return ConnectionType of the account.
     */
    public ConnectionType getConnectionType() {
        return _connectionType;
    }

    /**
     * Returns user's account extra data.
     *
     * @return String of extra data
     */
    @Nullable
    public String getMetadata() {
        return _metadata;
    }

    /***
     * Returns user's account metada as a dictionary
     * @return Map of extra data
     */
    @NonNull
    Map<String, Object> getMetadataAsMap() {
        // Starts empty, so a null metadata or a parse failure both yield an empty map rather than
        // null.
        Map<String, Object> metadataMap = new HashMap<>();

        if (_metadata != null) {
            try {
                // The metadata is first unescaped, then parsed by JsonUtils into a map.
                metadataMap = JsonUtils.dictionaryWithJsonString(unescapeJsonString(_metadata));
            } catch (JSONException e) {
                // The error is only logged; the empty map is still returned.
                Log.e(TAG, "Error while parsing metadata", e);
            }
        }

        return metadataMap;
    }


    /**
     * Determines whether the current account is valid.
     *
     * @return True if the account is valid (The mail is filled and either the password is filled or the connection
     * type is OAuth, or the external authentication is connected)
     */
    public boolean isValid() {
        // A mail with an empty password is valid for FacebookType but not for AvePublishingType.
        // An account with the external flag set is valid even with no mail.
        return (!TextUtils.isEmpty(_mail) && (!TextUtils.isEmpty(_password) || _connectionType.isOAuth()))
            || _isExternalAuthConnected;
    }

    @Override
    public String toString() {
        // The password appears only as hasPassword or noPassword, while the metadata is printed in
        // full.
        return "mail: " + _mail + ", " + getHiddenPassword() + ", connectionType: " + _connectionType + ", metadata: " + _metadata;
    }

    /**
     * Returns simplified string that hides sensitive data. To be used mostly for debugging.
     * @return String
     */
    public String toSimpleString() {
        // Unlike toString, this leaves out the metadata.
        return "[" + _mail + " " + getHiddenPassword() + " " + _connectionType + "]";
    }

    private String getHiddenPassword() {
        return TextUtils.isEmpty(_password) ? "noPassword" : "hasPassword";
    }

    public String getEntityId() {
        return _entityId;
    }

    public void setEntityId(String entityId) {
        this._entityId = entityId;
    }


    /**
     * Builds an Account through the five-argument constructor, starting from empty mail and
     * password, AvePublishingType and no external flag.
     */
    public static class Builder {
        private String _mail = "";
        private String _password = "";
        private ConnectionType _connectionType = ConnectionType.AvePublishingType;
        private boolean _isExternalAuthConnected;

        private String _metadata;


        public Builder() {
        }

        /**
         * Copies every field except the entity id, which build never sets.
         */
        public Builder setAccount(@NonNull Account account) {
            _mail = account.getMail();
            _password = account.getPassword();
            _connectionType = account.getConnectionType();
            _isExternalAuthConnected = account.isExternalAuthConnected();
            _metadata = account.getMetadata();
            return this;
        }

        public Builder setMail(@NonNull String mail) {
            _mail = mail;
            return this;
        }

        public Builder setPassword(@NonNull String password) {
            _password = password;
            return this;
        }

        public Builder setConnectionType(@NonNull ConnectionType connectionType) {
            _connectionType = connectionType;
            return this;
        }

        public Builder setExternalAuthConnected(boolean isExternalAuthConnected) {
            _isExternalAuthConnected = isExternalAuthConnected;
            return this;
        }

        public Builder setMetadata(String metadata) {
            _metadata = metadata;
            return this;
        }

        public Account build() {
            // The result has no entity id; call setEntityId on it if one is needed.
            return new Account(_mail, _password, _connectionType, _isExternalAuthConnected, _metadata);
        }
    }
}
