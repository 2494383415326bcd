/*
 * Tests AccountService against the test backend, first with no identity provider and then with a
 * SAML provider that the backend advertises. Every service callback appends its answer to answers,
 * and next waits for the first entry and removes it, so answers are consumed in the order they
 * arrive. The provider is set on the backend before connect, and the provider getters are read
 * only after connect has answered.
 */
package com.ralvavan.dp.kioskkit.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServiceTest extends BackendTestBase {

    private final AccountServiceInterface service = new AccountService(RuntimeEnvironment.getApplication());
    private final List<Object> answers = new ArrayList<>();

    /**
     * idleUntil keeps running until an answer is present; removing index 0 keeps the answers first
     * in, first out.
     */
    private Object next() throws InterruptedException {
        idleUntil(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void noIdentityProviderByDefault() throws Exception {
        service.connect(answers::add);
        assertEquals(ConnectionError.NO_ERROR, next());
        assertTrue(service.isConnected());
        assertNull(service.getExternalAuthEntityId());
        assertNull(service.getIdentityProviderType());

        // Without a provider, an ExternalType link naming "idp" fails with BadLoginError.
        service.linkDeviceWithUser("token", Account.ConnectionType.ExternalType, "idp", answers::add);
        assertEquals(ConnectionErrorType.BadLoginError, ((ConnectionError) next()).getType());
    }

    @Test
    public void samlLoginThroughBackendsIdentityProvider() throws Exception {
        Map<String, Object> provider = new HashMap<>();
        provider.put("entityId", "idp");
        provider.put("type", "saml");
        provider.put("singleSignOnService", "https://idp.example.com/sso");
        // The provider must be on the backend before connect, because the getters below read what
        // the connect answer brought back.
        backend.getAccounts().setIdentityProvider(provider);
        service.connect(answers::add);
        assertEquals(ConnectionError.NO_ERROR, next());
        assertEquals("idp", service.getExternalAuthEntityId());
        assertEquals("saml", service.getIdentityProviderType());

        // An entity id other than the advertised "idp" is refused with BadLoginError; this
        // callback stores only the error type, while the next one stores only the data.
        service.retrieveDataForSamlAuthentication("other", (data, error) -> answers.add(error.getType()));
        assertEquals(ConnectionErrorType.BadLoginError, next());
        service.retrieveDataForSamlAuthentication("idp", (data, error) -> answers.add(data));
        // For the matching id, the data is the provider's single sign-on URL with a SAMLRequest
        // query parameter appended.
        assertTrue(((String) next()).startsWith("https://idp.example.com/sso?SAMLRequest="));

        service.linkDeviceWithUserForSamlConnection("response7", answers::add);
        assertEquals(ConnectionError.NO_ERROR, next());
        // The backend names the account after the SAML response, so "response7" becomes the mail
        // "saml-response7".
        assertEquals("saml-response7", connectionManager.getUserData().getAccount().getMail());
        service.unlinkDeviceWithUser(answers::add);
        assertEquals(ConnectionError.NO_ERROR, next());
        // Unlinking leaves the account in place with an empty mail rather than removing it.
        assertEquals("", connectionManager.getUserData().getAccount().getMail());
    }
}
