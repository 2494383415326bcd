/*
 * Checks login through an identity provider, whose kind the backend reports when the account
 * service connects, and the splash screen's forced login. A SAML provider or an in-app OAuth one
 * makes the account dialog show a web view in place of its pages; an out-of-app one closes the
 * dialog and opens the browser. The provider's answer is fed to the web view's clients by hand,
 * since no page really loads. Splash tests point host at the splash so that screen() looks there.
 */
package com.ralvavan.afdptemplatemodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskSplashscreenActivity;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The external (SAML / OAuth) login, and the splash screen's forced login.
 */
public class ExternalLoginTest extends AccountTestBase {

    /** The backend names the identity provider; the app learns it when its session opens. */
    private void provider(String type, boolean inApp) throws InterruptedException {
        // Of these fields, the type and the in-app flag choose between the web view and the
        // browser in the tests below.
        Map<String, Object> provider = new HashMap<>();
        provider.put("entityId", "idp");
        provider.put("type", type);
        provider.put("singleSignOnService", "https://idp.example.com/sso");
        provider.put("authenticationUrl", "https://idp.example.com/oauth");
        provider.put("authenticationInApp", inApp);
        backend.getAccounts().setIdentityProvider(provider);
        List<ConnectionError> answers = new ArrayList<>();
        // Connecting again is what makes the app fetch the provider; the callback adds its result
        // to the list, and the wait ends once one answer is in.
        ModuleKiosk.getInstance().getKioskKitServiceFactory().getAccountService().connect(answers::add);
        idleUntil(() -> !answers.isEmpty());
    }

    /** The provider's pages load; the last one holds the login's result in its first pre. */
    private static void returnFromProvider(WebView web, String response) {
        // Two finished pages, then a console message carrying the result: HTML-escaped JSON with
        // the response under data.SAMLResponse, as if read out of the page's markup.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://idp.example.com/sso");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://idp.example.com/done");
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "{&quot;data&quot;:{&quot;SAMLResponse&quot;:&quot;" + response + "&quot;}}", "", 1, ConsoleMessage.MessageLevel.LOG));
        idle();
    }

    @Test
    public void samlLoadsTheProvidersPageThenLinksWithItsResponse() throws Exception {
        provider("saml", true);
        View screen = openAccount();
        // With a provider, the flipper of e-mail pages is hidden and the SAML view shows instead.
        assertEquals(View.GONE, screen.findViewById(R.id.viewFlipper).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.samlConnectionView).getVisibility());
        WebView web = screen.findViewById(R.id.connectionWebView);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web view loads the provider's sign-on address with the encoded SAMLRequest in its
        // query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://idp.example.com/sso?SAMLRequest="));

        // the backend no longer knows the provider: the link fails, with the backend's reason
        backend.getAccounts().setIdentityProvider(null);
        returnFromProvider(web, "r7");
        TextView error = screen.findViewById(R.id.error_tv);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        // The backend's refusal is shown with the same text as a wrong password.
        assertEquals("Wrong e-mail or password.", error.getText().toString());
        assertFalse(linked());

        // With the provider known again, the same response on the same web view now links; the
        // account's mail is built from the response, here saml- followed by r7.
        provider("saml", true);
        returnFromProvider(web, "r7");
        idleUntil(() -> screen() == null);
        assertEquals("saml-r7", connectionManager.getUserData().getAccount().getMail());
    }

    @Test
    public void oauthInTheAppLoadsTheProvidersPageAndHandsItsAppLinkOn() throws Exception {
        provider("oauth", true);
        WebView web = openAccount().findViewById(R.id.connectionWebView);
        assertEquals("https://idp.example.com/oauth", shadowOf(web).getLastLoadedUrl());
        // Returning true keeps the app link out of the web view; the app starts an activity with
        // it as data instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralvavankiosk://oauth?token=t1"));
        assertEquals("ralvavankiosk://oauth?token=t1", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void oauthInTheBrowserClosesTheScreenAndOpensTheProvidersPage() throws Exception {
        // An openid provider outside the app is handled like OAuth: the dialog never shows, and
        // the browser gets the authentication address.
        provider("openid", false);
        openAccount();
        assertNull(screen());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://idp.example.com/oauth", browser.getDataString());
    }

    private NextGenKioskSplashscreenActivity splash(Intent intent) throws InterruptedException {
        NextGenKioskSplashscreenActivity splash = Robolectric.buildActivity(NextGenKioskSplashscreenActivity.class, intent).setup().get();
        host = splash;
        // Either the dialog shows or the splash finishes and moves on, depending on whether the
        // device is linked.
        idleUntil(() -> screen() != null || splash.isFinishing());
        return splash;
    }

    @Test
    public void withLoginForcedTheSplashAsksToSignInFirstThenGoesHome() throws Exception {
        Settings.VALUES.put(R.bool.storekit_login_forced, true);
        createAccount("reader@example.com", "secret");
        NextGenKioskSplashscreenActivity splash = splash(null);
        // With login forced and nobody linked, the splash stays and asks to sign in.
        assertFalse(splash.isFinishing());
        submit(R.id.loginView, R.id.accountValidate, "reader@example.com", "secret");
        idleUntil(splash::isFinishing);
        assertEquals(NextGenKioskMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // connected: straight home
        splash = splash(null);
        // Now linked, a fresh splash shows no dialog and starts the home screen at once.
        assertNull(screen());
        assertEquals(NextGenKioskMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withLoginForcedARefusedSavedLoginReturnsToTheSignInPage() throws Exception {
        Settings.VALUES.put(R.bool.storekit_login_forced, true);
        connectionManager.init(true);
        connectionManager.init(certificate.getPath());
        createAccount("reader@example.com", "secret");
        NextGenKioskSplashscreenActivity splash = splash(null);
        submit(R.id.loginView, R.id.accountValidate, "reader@example.com", "secret");
        idleUntil(splash::isFinishing);
        assertEquals(NextGenKioskMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the password changed on the backend, and the session is opened again
        backend.getAccounts().get("reader@example.com", "avepublishing").password = "changed";
        // After the backend's password changes, invalidating and reopening the session makes the
        // saved login fail; the app then restarts the splash from the application context with a
        // cleared task.
        connectionManager.getSessionManager().invalidateSession();
        connectionManager.getSessionManager().connect((result, code, error) -> { });
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        splash(back);
        // The new splash finds the device unlinked and opens on the sign-in page.
        assertFalse(linked());
        assertEquals(0, page());
    }

    @Test
    public void aFailedBrowserLoginShowsItsErrorOnTheForceLoginView() throws Exception {
        Settings.VALUES.put(R.bool.storekit_login_forced, true);
        provider("oauth", false);
        // The intent factory carries an error text to the splash, which shows it on the
        // force-login view and writes it to the crash log.
        Intent intent = ModuleKiosk.getInstance().getIntentFactory().getSplashscreenActivityIntent(RuntimeEnvironment.getApplication(), "Token refused");
        assertEquals(NextGenKioskSplashscreenActivity.class.getName(), intent.getComponent().getClassName());
        NextGenKioskSplashscreenActivity splash = splash(intent);
        View forceLogin = screen().findViewById(R.id.flv);
        assertEquals(View.VISIBLE, forceLogin.getVisibility());
        TextView error = forceLogin.findViewById(R.id.tvOAuthError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Token refused", error.getText().toString());
        assertTrue(FirebaseCrashlytics.getInstance().getLogs().contains("Token refused"));

        // With an out-of-app provider, the login button opens its authentication address in the
        // browser straight away, with no idle needed.
        forceLogin.findViewById(R.id.btnLogin).performClick();
        assertEquals("https://idp.example.com/oauth", shadowOf(splash).getNextStartedActivity().getDataString());
    }
}
