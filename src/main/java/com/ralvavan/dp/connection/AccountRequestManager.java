package com.ralvavan.dp.connection;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.connection.request.CCRequest;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.dp.connection.request.manager.RequestManager;
import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.WebUtils;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Manager responsible of the communication between the app and the backend regarding account-related data.
 */
public class AccountRequestManager extends RequestManager {

    /**
     * These keys are reused across several requests: the backend reads the mail and connection
     * type inside the encoded payload, which is sent under "data".
     */
    private static final String EMAIL_STRING = "email";
    private static final String CONNECTION_TYPE_STRING = "connectionType";
    private static final String DATA_STRING = "data";

    /**
     * Constructor AccountRequestManager.
     *
     * @param connectionManager
     *         The reference of the connection manager.
     */
    public AccountRequestManager(@NonNull ConnectionManager connectionManager) {
        super(connectionManager);
    }

    /**
     * Create an account on backend with user credentials associated to a defined email in the Account instance. Credentials are validated on backend side.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password used for the account.
     * @param checkEmailFormat
     *         Set true to execute a email format check.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void createAccountWithUser(@NonNull String mail,
                                      @Nullable String password,
                                      boolean checkEmailFormat,
                                      @NonNull Callback<Void> callback) {

        createAccountWithUser(new Account(mail, password), null, checkEmailFormat, callback);
    }

    /**
     * Create an account on backend with user credentials associated to a defined email in the Account instance. Credentials are validated on backend side.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password used for the account.
     * @param type
     *         Account connection type.
     * @param checkEmailFormat
     *         Set true to execute a email format check.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void createAccountWithUser(@NonNull String mail,
                                      @Nullable String password,
                                      @NonNull Account.ConnectionType type,
                                      boolean checkEmailFormat,
                                      @NonNull Callback<Void> callback) {

        createAccountWithUser(new Account(mail, password, type), null, checkEmailFormat, callback);
    }

    /**
     * Create an account on backend with user credentials associated to a defined email in the Account instance. Credentials are validated on backend side.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password used for the account.
     * @param type
     *         Account connection type.
     * @param metadata
     *         Metadata associated with the account wanted to be created on the backend side.
     * @param checkEmailFormat
     *         Set true to execute a email format check.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void createAccountWithUser(@NonNull String mail,
                                      @Nullable String password,
                                      @NonNull Account.ConnectionType type,
                                      @Nullable Map<String, Object> metadata,
                                      boolean checkEmailFormat,
                                      @NonNull Callback<Void> callback) {
        createAccountWithUser(new Account(mail, password, type), metadata, checkEmailFormat, callback);
    }

    /**
     * Create an account on backend with user credentials associated to a defined email in the Account instance. Credentials are validated on backend side.
     *
     * @param account
     *         Account instance that holds the user information.
     * @param metadata
     *         Metadata associated with the account wanted to be created on the backend side.
     * @param checkMailFormat
     *         Set true to execute a email format check.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void createAccountWithUser(@NonNull final Account account,
                                      @Nullable final Map<String, Object> metadata,
                                      boolean checkMailFormat,
                                      @NonNull final Callback<Void> callback) {

        // With the format check off, any non-empty mail is accepted, so a value like "abc" passes.
        boolean isMailValid;
        if (checkMailFormat) {
            isMailValid = WebUtils.validateEmail(account.getMail());
        } else {
            isMailValid = TextUtils.isEmpty(account.getMail()) == false;
        }
        // OAuth connection types may have an empty password; every other type needs a non-empty
        // one.
        boolean isPasswordValid = TextUtils.isEmpty(account.getPassword()) == false || account.getConnectionType().isOAuth();

        // Validation fails locally with a synthetic 400 BadParameterError, and no request is
        // queued.
        if (isMailValid == false || isPasswordValid == false) {
            callback.callback(null, 0,
                    _connectionManager.getErrorFactory().getError(ConnectionError.ConnectionErrorType.BadParameterError, 400));
            return;
        }

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {
                // The password is added only when it is non-empty, so OAuth accounts send no
                // password key at all.
                Map<String, Object> accountData = getDefaultDataToEncrypt();
                accountData.put(EMAIL_STRING, account.getMail());
                accountData.put(CONNECTION_TYPE_STRING, account.getConnectionType().getKey());
                if (metadata != null) {
                    accountData.put("metadatas", metadata);
                }

                if (TextUtils.isEmpty(account.getPassword()) == false) {
                    accountData.put("password", account.getPassword());
                }

                // The account fields are encoded into a single string and sent under "data", never
                // as top-level parameters.
                String preEncData = encodeStringWithInfo(accountData);

                Map<String, Object> params = getDefaultDataMap(CCService.ACCOUNT_CREATE);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                // handleError runs before the callback, so any shared error handling has finished
                // when the caller sees the error.
                handleError(error);
                callback.callback(null, errorCode, error);
            }

        };

        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        // The debug name includes the metadata map, so its string form can appear in logs.
        String debugName = join("createAccountWithUser", account.toSimpleString(), metadata);
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setDebugName(debugName)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }

    /**
     * Search if a user with a defined email exists on backend side. ConnectionError is passed as the third parameter. Null if request succeed.
     *
     * @param callback
     *         Callback associated with the result of the request. Will return an error if user not found
     */
    public void lookupUser(final String user,
                           final Callback<Void> callback) {
        // Lookups with no type always use AvePublishingType.
        lookupUser(user, Account.ConnectionType.AvePublishingType, callback);
    }

    /**
     * Search if a user with a defined email exists on backend side. Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     *
     * @param callback
     *         Callback associated with the result of the request. Will return an error if user not found
     */
    public void lookupUser(final String user,
                           final Account.ConnectionType type,
                           final Callback<Void> callback) {

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {

                Map<String, Object> accountData = getDefaultDataToEncrypt();
                accountData.put(EMAIL_STRING, user);
                accountData.put(CONNECTION_TYPE_STRING, type.getKey());

                String preEncData = encodeStringWithInfo(accountData);

                Map<String, Object> params = getDefaultDataMap(CCService.ACCOUNT_LOOKUP);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                handleError(error);
                callback.callback(null, errorCode, error);
            }
        };

        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        String debugName = join("lookupUser", user, type);
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setDebugName(debugName)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }

    /**
     * Link the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password associated with the account on Cloud Cherry side.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void linkDeviceWithUser(@NonNull String mail,
                                   @Nullable String password,
                                   @NonNull Callback<Void> callback) {

        linkDeviceWithUser(new Account(mail, password), callback);
    }


    /**
     * Link the stored user credentials with defined Cloud Cherry account. A request will be send to backend side to check user credentials validity.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password associated with the account on Cloud Cherry side.
     * @param type
     *         Account connection type.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void linkDeviceWithUser(@NonNull String mail, @Nullable String password, Account.ConnectionType type, @NonNull Callback<Void> callback) {
        linkDeviceWithUser(new Account(mail, password, type), callback);
    }

    /**
     * Link the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param samlSsoToken
     *         saml token for limited access.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void linkDeviceWithUserForSamlConnection(@NonNull String samlSsoToken, @NonNull Callback<Void> callback) {
        // A SAML link builds an Account from the boolean constructor and sends the token as
        // externalData.
        linkDeviceWithUser(new Account(true), samlSsoToken, callback);
    }


    /**
     * Link the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param mail
     *         user info
     * @param connectionType
     *         The {@link com.ralvavan.dp.connection.model.Account.ConnectionType} of your sso server
     * @param entityId
     *         entityId of your Saml resource
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void linkDeviceWithUserForOAuthConnection(@NonNull String mail, @NonNull Account.ConnectionType connectionType, @NonNull String entityId, @NonNull Callback<Void> callback) {
        // OAuth links pass an empty password. Because the link payload checks for null rather than
        // empty, a "password" key is still sent.
        Account account = new Account(mail, "", connectionType, true, "");
        account.setEntityId(entityId);
        linkDeviceWithUser(account, callback);
    }

    public void linkDeviceWithUser(@NonNull final Account accountToLink, @Nullable final String samlSsoToken, @NonNull final Callback<Void> callback) {

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {
            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> accountData = getDefaultDataToEncrypt();
                accountData.put(EMAIL_STRING, accountToLink.getMail());
                // This check is for null only, unlike create and unlink, which skip empty
                // passwords.
                if (accountToLink.getPassword() != null) {
                    accountData.put("password", accountToLink.getPassword());
                }
                // The token is sent only when it is non-empty and the account is marked as
                // externally authenticated.
                if (!TextUtils.isEmpty(samlSsoToken) && accountToLink.isExternalAuthConnected()) {
                    accountData.put("externalData", samlSsoToken);
                }

                String connectionKey = accountToLink.getConnectionType().getKey();
                // The entity id is appended straight onto the type key with no separator, so a key
                // "k" with entity id "e" is sent as "ke".
                if (accountToLink.getEntityId() != null) {
                    connectionKey = connectionKey + accountToLink.getEntityId();
                }
                accountData.put(CONNECTION_TYPE_STRING, connectionKey);

                String preEncData = encodeStringWithInfo(accountData);

                Map<String, Object> params = getDefaultDataMap(CCService.ACCOUNT_LINK);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                // Metadata is kept only when the response holds a String; any other type, or a
                // missing key, gives null.
                String metadata = null;
                if (response != null) {
                    Object metadataObject = response.get("metadata");
                    if (metadataObject instanceof String) {
                        metadata = (String) metadataObject;
                    }

                }

                Account.Builder builder = new Account.Builder()
                        .setAccount(accountToLink)
                        .setMetadata(metadata);

                // For external-auth links, the identifier returned by the backend replaces the
                // stored mail when it is a String.
                if (!TextUtils.isEmpty(samlSsoToken) && accountToLink.isExternalAuthConnected()) {
                    if (response != null) {
                        Object identifierObject = response.get("identifier");
                        if (identifierObject instanceof String) {
                            String identifier = (String) identifierObject;
                            builder = builder.setMail(identifier);
                        }
                    }
                }

                Account newAccount = builder.build();
                // The stored account is replaced and saved only on success; a failed link leaves
                // the user data untouched.
                _connectionManager.getUserData().setAccount(newAccount);
                _connectionManager.getUserData().save();

                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                handleError(error);
                callback.callback(null, errorCode, error);
            }
        };

        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        String debugName = join("linkDeviceWithUser", accountToLink.toSimpleString());
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setDebugName(debugName)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }


    /**
     * Link the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param accountToLink
     *         Account instance that holds the user credentials to be linked on the backend side.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void linkDeviceWithUser(@NonNull final Account accountToLink, @NonNull final Callback<Void> callback) {
        linkDeviceWithUser(accountToLink, null, callback);
    }

    /**
     * Unlink the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password associated with the account on Cloud Cherry side.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void unlinkDeviceWithUser(@NonNull String mail,
                                     @Nullable String password,
                                     @NonNull Callback<Void> callback) {

        unlinkDeviceWithUser(new Account(mail, password), callback);
    }

    /**
     * Unlink the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param mail
     *         Email identifier.
     * @param password
     *         Password associated with the account on Cloud Cherry side.
     * @param type
     *         Type of connection associated with the account on Cloud Cherry side.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void unlinkDeviceWithUser(@NonNull String mail,
                                     @Nullable String password,
                                     @NonNull Account.ConnectionType type,
                                     @NonNull Callback<Void> callback) {

        unlinkDeviceWithUser(new Account(mail, password, type), callback);
    }

    /**
     * Unlink the stored user credentials with Cloud Cherry account associated to Account instance parameter. A request will be send to backend side to check user credentials validity.
     *
     * @param accountToLink
     *         Account instance that holds the user credentials to be unlinked on the backend side.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void unlinkDeviceWithUser(@NonNull final Account accountToLink, @NonNull final Callback<Void> callback) {

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> accountData = getDefaultDataToEncrypt();
                accountData.put(EMAIL_STRING, accountToLink.getMail());

                if (TextUtils.isEmpty(accountToLink.getPassword()) == false) {
                    accountData.put("password", accountToLink.getPassword());
                }
                accountData.put(CONNECTION_TYPE_STRING, accountToLink.getConnectionType().getKey());

                String preEncData = encodeStringWithInfo(accountData);

                Map<String, Object> params = getDefaultDataMap(CCService.ACCOUNT_UNLINK);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                // The user data is reset on both success and error, so local credentials are
                // always cleared after an unlink attempt.
                _connectionManager.getUserData().reset();
                String token = CollectionsUtils.optStringFromMap(response, "token", null);
                // A session token is saved only if the backend returns one; otherwise the reset
                // state is left unsaved here.
                if (token != null) {
                    _connectionManager.getUserData().setSessionToken(token);
                    _connectionManager.getUserData().save();
                }

                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                handleError(error);
                _connectionManager.getUserData().reset();
                callback.callback(null, errorCode, error);
            }
        };

        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        String debugName = join("unlinkDeviceWithUser", accountToLink.toSimpleString());
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setDebugName(debugName)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }

    /**
     * Request the user information associated with Cloud Cherry account associated to the Account stored in the ConnectionManager instance.
     *
     * @param callback
     *         Callback instance that will be executed after request execution.
     */
    public void requestAccountMetadata(final Callback<Void> callback) {
        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {
            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> accountData = getDefaultDataToEncrypt();

                String preEncData = encodeStringWithInfo(accountData);

                Map<String, Object> params = getDefaultDataMap(CCService.ACCOUNT_METADATA);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                // The metadata is read from the "data" key of the response and merged into the
                // currently stored account.
                String metadati = CollectionsUtils.optStringFromMap(response, DATA_STRING, null);
                // With no metadata in the response the stored account is left as is, but the
                // callback still reports success.
                if (metadati != null) {
                    Account newAccount = new Account.Builder().setAccount(_connectionManager.getUserData().getAccount())
                            .setMetadata(metadati).build();

                    _connectionManager.getUserData().setAccount(newAccount);
                    _connectionManager.getUserData().save();
                }
                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                handleError(error);
                callback.callback(null, errorCode, error);
            }
        };
        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        String debugName = join("requestAccountMetadata");
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setDebugName(debugName)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }

    /**
     * Update user rights on backend side according to connection associated to AccountManager instance.
     *
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed
     */
    public void updateRights(@NonNull final Callback<Void> callback) {

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> requestHeader = getDefaultDataToEncrypt();
                String preEncData = encodeStringWithInfo(requestHeader);

                Map<String, Object> params = getDefaultDataMap(CCService.RIGHTS_UPDATE);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                handleError(error);
                callback.callback(null, errorCode, error);
            }
        };

        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        String debugName = join("updateRights");
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setDebugName(debugName)
                .setBlockingRequestQueue(true)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }

    /**
     * Reset the password of defined account on Cloud Cherry Side.
     *
     * @param user
     *         EMail identifier of the account wanted to be reset.
     * @param callback
     *         Callback associated with the result of the request. ConnectionError is passed as the third parameter. Null if request succeed.
     */
    public void resetUserPassword(final String user,
                                  @NonNull final Callback<Void> callback) {

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> requestHeader = getDefaultDataToEncrypt();
                requestHeader.put(EMAIL_STRING, user);

                String preEncData = encodeStringWithInfo(requestHeader);

                Map<String, Object> params = getDefaultDataMap(CCService.ACCOUNT_RESET_PASSWORD);
                params.put(DATA_STRING, preEncData);
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                callback.callback(null, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                // Unlike the other requests, the error here goes to the callback without calling
                // handleError.
                callback.callback(null, errorCode, error);
            }
        };


        String baseURL = _connectionManager.getCertificate().getCoreUrl();
        // No debug name is set for this request.
        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(baseURL)
                .setController(controller)
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build();

        _connectionManager.add(request);
    }
}
