/*
 * Drives AccountRequestManager against the backend started by BackendTestBase. Each request
 * reports through an Answer, whose await pumps the main looper until the callback runs. The tests
 * create and link accounts, then check two sides: the backend's stored records and request log,
 * and the ConnectionManager's UserData and session. Linking, unlinking, metadata and rights
 * requests need an account created on the backend first, so most tests begin with create.
 */
package com.ralvavan.dp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.AccountServices;

public class AccountRequestManagerTest extends BackendTestBase {

    private AccountRequestManager accounts;

    @Before
    public void createManager() {
        accounts = new AccountRequestManager(connectionManager);
    }

    /**
     * This creates an AvePublishingType account with the mail format check on (the final true).
     * The nested map {session:{duration:60}} is sent as the account metadata, which the backend
     * stores as the JSON text checked below.
     */
    private Answer create(String mail, String password) throws InterruptedException {
        Answer answer = new Answer();
        accounts.createAccountWithUser(mail, password, Account.ConnectionType.AvePublishingType,
                Collections.singletonMap("session", Collections.singletonMap("duration", 60)), true, answer);
        return answer.await();
    }

    private Answer link(String mail, String password) throws InterruptedException {
        Answer answer = new Answer();
        accounts.linkDeviceWithUser(mail, password, answer);
        return answer.await();
    }

    @Test
    public void createdAccountIsFoundByLookup() throws Exception {
        assertEquals(ConnectionError.NO_ERROR, create("ann@example.com", "secret").error);
        // The backend keys accounts by mail and by the connection type key "avepublishing".
        AccountServices.Account stored = backend.getAccounts().get("ann@example.com", "avepublishing");
        assertEquals("secret", stored.password);
        assertEquals("{\"session\":{\"duration\":60}}", stored.metadata);

        Answer lookup = new Answer();
        accounts.lookupUser("ann@example.com", lookup);
        // isSuccess is used instead of comparing with NO_ERROR, since a lookup may succeed with a
        // different error object.
        assertTrue(ConnectionError.isSuccess(lookup.await().error));
    }

    @Test
    public void invalidCreationIsRefusedWithoutRequest() throws Exception {
        // Each row is mail, password and format-check flag. An empty mail fails even without the
        // check, "not-a-mail" fails the check, and an empty password fails whatever the mail.
        String[][] cases = {{"", "secret", "false"}, {"not-a-mail", "secret", "true"}, {"bob@example.com", "", "true"}};
        for (String[] c : cases) {
            Answer answer = new Answer();
            accounts.createAccountWithUser(c[0], c[1], Boolean.parseBoolean(c[2]), answer);
            // No await is needed: a refused creation calls back exactly once, with code 400,
            // before createAccountWithUser returns.
            assertEquals(1, answer.calls);
            assertEquals(ConnectionErrorType.BadParameterError, answer.type());
            assertEquals(400, answer.error.getCode());
        }
        // None of the refused creations reached the backend.
        assertTrue(backend.getRequests().isEmpty());
        // Without the format check any non-empty mail passes.
        Answer noCheck = new Answer();
        // With the format check off, "abc" passes validation, and the backend accepts it as well.
        accounts.createAccountWithUser("abc", "secret", false, noCheck);
        assertTrue(ConnectionError.isSuccess(noCheck.await().error));
    }

    @Test
    public void lookupOfUnknownUserIsNotFound() throws Exception {
        Answer answer = new Answer();
        accounts.lookupUser("nobody@example.com", answer);
        assertEquals(ConnectionErrorType.NotFoundError, answer.await().type());
    }

    @Test
    public void linkStoresAccountWithMetadata() throws Exception {
        create("ann@example.com", "secret");
        assertTrue(ConnectionError.isSuccess(link("ann@example.com", "secret").error));
        // A successful link copies the backend's account, metadata included, into the manager's
        // UserData.
        UserData user = connectionManager.getUserData();
        assertTrue(user.isLinked());
        assertEquals("ann@example.com", user.getAccount().getMail());
        assertEquals("{\"session\":{\"duration\":60}}", user.getAccount().getMetadata());

        // Saved in the preferences: the app finds the user again when it starts anew.
        UserData reloaded = new UserData(RuntimeEnvironment.getApplication());
        // A new UserData built from the application reads the saved account, password and session
        // token back from the preferences.
        assertTrue(reloaded.isLinked());
        assertEquals("secret", reloaded.getAccount().getPassword());
        assertEquals(user.getSessionToken(), reloaded.getSessionToken());
    }

    @Test
    public void wrongPasswordLeavesUserDataUntouched() throws Exception {
        create("ann@example.com", "secret");
        Answer answer = link("ann@example.com", "wrong");
        // A wrong password gives BadLoginError. UserData stays unlinked with an empty mail, and
        // the session opened for the request stays open.
        assertEquals(ConnectionErrorType.BadLoginError, answer.type());
        assertFalse(connectionManager.getUserData().isLinked());
        assertEquals("", connectionManager.getUserData().getAccount().getMail());
        assertTrue(connectionManager.getSessionManager().hasSessionOpen());
    }

    @Test
    public void linkVariants() throws Exception {
        Answer typed = new Answer();
        // A typed link with FacebookType succeeds with an empty password and records that type in
        // UserData.
        accounts.linkDeviceWithUser("fb@example.com", "", Account.ConnectionType.FacebookType, typed);
        assertTrue(ConnectionError.isSuccess(typed.await().error));
        assertEquals(Account.ConnectionType.FacebookType, connectionManager.getUserData().getAccount().getConnectionType());

        // External links need the app's identity provider.
        backend.getAccounts().setIdentityProvider(Collections.singletonMap("entityId", "idp7"));
        Answer oauth = new Answer();
        // The entityId "idp7" matches the identity provider set just above, and the backend then
        // stores the account under the "external:" type key.
        accounts.linkDeviceWithUserForOAuthConnection("eve@example.com", Account.ConnectionType.ExternalType, "idp7", oauth);
        assertTrue(ConnectionError.isSuccess(oauth.await().error));
        assertNotNull(backend.getAccounts().get("eve@example.com", "external:"));
        assertTrue(connectionManager.getUserData().isLinked());

        Answer saml = new Answer();
        // A SAML link needs only a token. The test expects the account mail to be "saml-tok42" and
        // the external auth flag to be set.
        accounts.linkDeviceWithUserForSamlConnection("tok42", saml);
        assertTrue(ConnectionError.isSuccess(saml.await().error));
        Account account = connectionManager.getUserData().getAccount();
        assertEquals("saml-tok42", account.getMail());
        assertTrue(account.isExternalAuthConnected());
    }

    @Test
    public void unlinkResetsUserAndStoresAnonymousToken() throws Exception {
        create("ann@example.com", "secret");
        link("ann@example.com", "secret");
        // The linked session token is kept so the unlink below can be shown to replace it.
        String userToken = connectionManager.getUserData().getSessionToken();

        Answer answer = new Answer();
        accounts.unlinkDeviceWithUser("ann@example.com", "secret", answer);
        assertTrue(ConnectionError.isSuccess(answer.await().error));
        assertFalse(connectionManager.getUserData().isLinked());
        String token = connectionManager.getUserData().getSessionToken();
        // Unlinking drops the link and stores a different, non-empty session token.
        assertNotEquals(userToken, token);
        assertFalse(token.isEmpty());

        Answer again = new Answer();
        // The same unlink a second time is expected to report NotFoundError.
        accounts.unlinkDeviceWithUser("ann@example.com", "secret", again);
        assertEquals(ConnectionErrorType.NotFoundError, again.await().type());
    }

    @Test
    public void metadataRightsAndPasswordReset() throws Exception {
        Answer noAccount = new Answer();
        // With no linked account, a metadata request reports NotFoundError.
        accounts.requestAccountMetadata(noAccount);
        assertEquals(ConnectionErrorType.NotFoundError, noAccount.await().type());

        create("ann@example.com", "secret");
        link("ann@example.com", "secret");
        // The local metadata is cleared so that the request below has to fill it back in from the
        // backend.
        connectionManager.getUserData().setAccount(new Account.Builder().setAccount(connectionManager.getUserData().getAccount()).setMetadata(null).build());
        Answer metadata = new Answer();
        accounts.requestAccountMetadata(metadata);
        assertTrue(ConnectionError.isSuccess(metadata.await().error));
        assertEquals("{\"session\":{\"duration\":60}}", connectionManager.getUserData().getAccount().getMetadata());

        Answer rights = new Answer();
        accounts.updateRights(rights);
        assertTrue(ConnectionError.isSuccess(rights.await().error));
        // rightsUpdates counts the rights updates the backend received for the account; a single
        // call raises it to 1.
        assertEquals(1, backend.getAccounts().get("ann@example.com", "avepublishing").rightsUpdates);

        Answer reset = new Answer();
        accounts.resetUserPassword("ann@example.com", reset);
        assertTrue(ConnectionError.isSuccess(reset.await().error));
        // The reset succeeds, yet the stored password is unchanged, so a reset request does not
        // overwrite the password on the backend.
        assertEquals("secret", backend.getAccounts().get("ann@example.com", "avepublishing").password);

        Answer unknown = new Answer();
        accounts.resetUserPassword("nobody@example.com", unknown);
        assertEquals(ConnectionErrorType.NotFoundError, unknown.await().type());
    }
}
