package com.ralvavan.dp.kioskwidgets.account;

import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.listener.account.OnResetPasswordListener;
import com.ralvavan.dp.kioskkit.listener.KioskKitUpdateUserRightsListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;

import java.util.Map;

/**
 * <p>Account controller interface declare method for a {@link AccountController}.</p>
 *
 */
public interface AccountControllerInterface {

    /**
     * SAML login constant
     */
    public static final String SAML_TYPE = "saml";

    /**
     * OAUTH login constant
     */
    public static final String OAUTH_TYPE = "oauth";
    /**
     * OpenID providers are treated as OAuth by isOAuthEnable.
     */
    public static final String OPEN_ID = "openid";

    /**
     * Add account controller listener object.
     * @param listener the listener implementing AccountControllerListener.
     */
    void addAccountControllerListener(AccountControllerListener listener);

    /**
     * Remove account controller listener object.
     * @param listener the listener implementing AccountControllerListener.
     */
    void removeAccountControllerListener(AccountControllerListener listener);

    /**
     * Set kiosk dialog listener object.
     * @param kioskDialogListener the listener implementing KioskDialogListener.
     */
    void setKioskDialogListener(KioskDialogListener kioskDialogListener);

    /**
     * Link device with user.
     * @param email user email
     * @param password user password
     */
    void linkDeviceWithUser(String email, String password);
    /**
     * Link device with user.
     * @param email user email
     * @param password user password
     * @param checkMailFormat format of given email
     */
    void linkDeviceWithUser(String email, String password, boolean checkMailFormat);
    /**
     * Link or create account for given email adress.
     * @param email user email
     * @param password user password
     * @param checkEmailFormat format of given email
     */
    void linkOrCreateAccount(String email, String password, boolean checkEmailFormat);
    /**
     * Reset user password.
     * @param pseudoOrEmail user email or pseudo
     * @param resetPasswordListener listener containing callback methods for <code>onResetPassword</code>
     */
    void resetPassword(String pseudoOrEmail, OnResetPasswordListener resetPasswordListener);
    /**
     * Request update user rights.
     * @param listener listener notified of the user rights update
     */
    void requestUpdateUserRights(KioskKitUpdateUserRightsListener listener);
    /**
     * Prompt unlink process.
     */
    void promptUnlink();
    /**
     * Unlink the account.
     */
    void unlinkDeviceWithUser();
    /**
     * Create new account with no previous dialog with given params.
     * @param email user email
     * @param password user password
     * @param checkMailFormat format of given email
     */
    void createAccountWithNoPreviousDialog(String email, String password, boolean checkMailFormat);
    /**
     * Create new account with no previous dialog with given params and additional metadatas.
     * @param email user email
     * @param password user password
     * @param metadatas additional metadatas
     * @param checkMailFormat format of given email
     */
    void createAccountWithNoPreviousDialog(String email, String password, Map<String,Object> metadatas, boolean checkMailFormat);
    /**
     * Create new account.
     * @param email user email
     * @param password user password
     */
    void createAccount(String email, String password);
    /**
     * Set user data persistent.
     * @param isPersistent persistent
     */
    void setUserDataPersistent(boolean isPersistent);

    /**
     * Tell if a user is conencted or not.
     * @return true if the user is connected else false
     */
    boolean isUserConnected();
    /**
     * Return current user pseudo.
     * @return the pseudo
     */
    String getUsername();
    /**
     * Return current user email.
     * @return the email
     */
    String getUserEmail();
    /**
     * Return current user crypted id.
     * @return the crypted user id
     */
    String getCryptedUserId();
    /**
     * Return user data.
     * @return the user data
     */
    UserData getUserData();

    /**
     * Tell if SAML login is available.
     * @return SAML login status
     */
    boolean isSamlLoginEnable();
    /**
     * Tell if oAuth login is available.
     * @return oAuth login status
     */
    boolean isOAuthEnable();
    /**
     * Tell if authentication is in app.
     * @return authentication status
     */
    boolean isAuthenticationInApp();
}
