/*
 * Drives the account dialog from the home screen's entry with the base class's helpers, and checks
 * each outcome through the backend's records, the device's link state, toasts and the page shown.
 * Page numbers follow the view flipper's order as these tests show it: 0 signing in, 1 signing up,
 * 2 resetting the password, 3 signing out. Backend answers arrive asynchronously, so those steps
 * wait with idleUntil on a condition, while purely local steps need only one idle of the main
 * looper. A closed dialog shows as screen() returning null.
 */
package com.ralvavan.afdptemplatemodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskSplashscreenActivity;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.kioskkit.KioskKitController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * The account screen: sign in, sign up, reset, the checks of the fields, offline,
 * the pages' navigation; then the logout page.
 */
public class AccountScreenTest extends AccountTestBase {

    /**
     * The tests that sign in with this mail create its account themselves first.
     */
    private static final String MAIL = "reader@example.com";

    @Test
    public void signInLinksTheAccountThenTheLogoutPageShowsIt() throws Exception {
        createAccount(MAIL, "secret");
        openAccount();
        // opening the screen sends its view to every analytics controller the app lists
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(null).getLoggedEvents();
        // Both events are read from the end of the log, so they must be the last two logged: the
        // first holds the name under VIEW_NAME, the next under ContentName.
        assertEquals("account", events.get(events.size() - 2).second.getString("VIEW_NAME"));
        assertEquals("account", events.get(events.size() - 1).second.getString("ContentName"));
        assertEquals(0, page());

        // The refusal of a wrong password shows on the sign-in page only once the backend's answer
        // is back, hence the wait on the message.
        submit(R.id.loginView, R.id.accountValidate, MAIL, "wrong");
        idleUntil(() -> message(R.id.loginView) != null);
        assertEquals("Wrong e-mail or password.", message(R.id.loginView));
        assertFalse(linked());

        submit(R.id.loginView, R.id.accountValidate, MAIL, "secret");
        // Success closes the dialog, so screen() finds no account fragment and returns null.
        idleUntil(() -> screen() == null);
        assertTrue(linked());
        assertEquals("You are signed in.", ShadowToast.getTextOfLatestToast());

        reopenAccount();
        // Once linked, the dialog opens straight on the logout page, which names the signed-in
        // mail.
        assertEquals(3, page());
        assertEquals("Signed in as " + MAIL, ((TextView) screen().findViewById(R.id.logoutView).findViewById(R.id.textInfo)).getText().toString());
    }

    @Test
    public void signUpCreatesTheAccountAndLinksIt() throws Exception {
        openAccount();
        // The register button flips to page 1 without any backend call.
        click(R.id.registerBtn);
        assertEquals(1, page());
        submit(R.id.registerView, R.id.accountValidate, MAIL, "secret");
        idleUntil(() -> screen() == null);
        assertTrue(linked());
        // The backend keeps the password exactly as typed on the register page.
        assertEquals("secret", backend.getAccounts().get(MAIL, "avepublishing").password);
        assertEquals("Your account is created and you are signed in.", ShadowToast.getTextOfLatestToast());

        // a mail already taken: the backend's refusal shows
        KioskKitController.getInstance(home).unlinkDeviceWithUser();
        // The device is unlinked through the controller rather than the dialog, and the wait
        // leaves it signed out so the same mail can be registered again.
        idleUntil(() -> !linked());
        reopenAccount();
        click(R.id.registerBtn);
        submit(R.id.registerView, R.id.accountValidate, MAIL, "other");
        idleUntil(() -> message(R.id.registerView) != null);
        assertEquals("An account already exists for this e-mail.", message(R.id.registerView));
        assertFalse(linked());
    }

    @Test
    public void resetPasswordSendsTheMailOrOpensTheResetPage() throws Exception {
        createAccount(MAIL, "secret");
        openAccount();
        ((EditText) screen().findViewById(R.id.loginView).findViewById(R.id.accountMail)).setText("unknown@example.com");
        // The mail typed on the sign-in page is carried to the reset page, so tapping send there
        // asks for this unknown account.
        click(R.id.forgotPassword);
        assertEquals(2, page());
        click(R.id.sendEmail);
        idleUntil(() -> message(R.id.resetPasswordView) != null);
        assertEquals("This account does not exist.", message(R.id.resetPasswordView));

        // With a null password only the mail field is filled before the send button is tapped.
        submit(R.id.resetPasswordView, R.id.sendEmail, MAIL, null);
        // back on the sign-in page, which says so; crash reports have the message
        idleUntil(() -> "A mail to reset your password is on its way.".equals(message(R.id.loginView)));
        assertEquals(0, page());
        assertTrue(FirebaseCrashlytics.getInstance().getLogs().contains("A mail to reset your password is on its way."));
        // Asking for a reset mail leaves the stored password unchanged.
        assertEquals("secret", backend.getAccounts().get(MAIL, "avepublishing").password);

        // Reset mode 1 with a page address makes forgot-password open that page instead of
        // flipping to page 2; the home screen is recreated so the dialog reads the new settings,
        // and host must follow the new activity because screen() searches its fragments.
        Settings.VALUES.put(R.integer.kiosk_reset_password_mode, 1);
        Settings.VALUES.put(R.string.afsmt_forgot_password_url, "https://kiosk.example.com/password");
        homeController.recreate();
        home = homeController.get();
        host = home;
        idle();
        click(R.id.backButtonFromReset);
        click(R.id.forgotPassword);
        assertEquals(0, page());
        // The page opens in the app's WebViewActivity; building that activity from the started
        // intent shows the address its web view loaded.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(WebViewActivity.class, web).setup().get().findViewById(android.R.id.content);
        assertEquals("https://kiosk.example.com/password", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyOrInvalidFieldShowsTheErrorAndSendsNothing() {
        openAccount();
        // Comparing the request count before and after proves none of the rejected inputs below
        // reached the backend.
        int requests = backend.getRequests().size();
        // An empty mail, one with no domain, one with no at sign and a lone space are all rejected
        // as invalid; a valid mail with an empty password gets its own message.
        submit(R.id.loginView, R.id.accountValidate, "", "secret");
        assertEquals("Enter a valid e-mail address.", message(R.id.loginView));
        submit(R.id.loginView, R.id.accountValidate, "reader@", "secret");
        assertEquals("Enter a valid e-mail address.", message(R.id.loginView));
        submit(R.id.loginView, R.id.accountValidate, MAIL, "");
        assertEquals("Enter your password.", message(R.id.loginView));
        click(R.id.registerBtn);
        submit(R.id.registerView, R.id.accountValidate, "reader", "secret");
        assertEquals("Enter a valid e-mail address.", message(R.id.registerView));
        click(R.id.backButtonFromRegister);
        click(R.id.forgotPassword);
        submit(R.id.resetPasswordView, R.id.sendEmail, " ", null);
        assertEquals("Enter a valid e-mail address.", message(R.id.resetPasswordView));
        assertEquals(requests, backend.getRequests().size());
    }

    @Test
    public void offlineShowsTheNoContentView() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the dialog show its no-content view in place of the form.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openAccount();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.account_no_content).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void backReturnsToSignInAndThePageSurvivesARecreation() {
        openAccount();
        click(R.id.registerBtn);
        ((EditText) screen().findViewById(R.id.registerView).findViewById(R.id.accountMail)).setText(MAIL);
        // Recreating while on page 1 must bring the dialog back on page 1.
        homeController.recreate();
        home = homeController.get();
        host = home;
        idle();
        assertEquals(1, page());
        click(R.id.backButtonFromRegister);
        assertEquals(0, page());
        // The mail typed on the register page is carried back to the sign-in page.
        assertEquals(MAIL, ((EditText) screen().findViewById(R.id.loginView).findViewById(R.id.accountMail)).getText().toString());

        click(R.id.forgotPassword);
        assertEquals(2, page());
        click(R.id.backButtonFromReset);
        assertEquals(0, page());
    }

    /**
     * Signs in through the controller, not the dialog, and waits until the link is recorded.
     */
    private void signedIn() throws InterruptedException {
        createAccount(MAIL, "secret");
        KioskKitController.getInstance(RuntimeEnvironment.getApplication()).linkDeviceWithUser(MAIL, "secret");
        idleUntil(this::linked);
    }

    @Test
    public void logoutUnlinksThenTheScreenOpensOnSignIn() throws Exception {
        signedIn();
        openAccount();
        assertEquals(3, page());
        assertEquals("Signed in as " + MAIL, ((TextView) screen().findViewById(R.id.logoutView).findViewById(R.id.textInfo)).getText().toString());
        click(R.id.logoutBtn);
        idleUntil(() -> screen() == null);
        assertFalse(linked());
        assertEquals("You are signed out.", ShadowToast.getTextOfLatestToast());
        // Without forced login, signing out starts no other activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        reopenAccount();
        // Once signed out, the dialog opens again on the sign-in page.
        assertEquals(0, page());
    }

    @Test
    public void anEndedSessionSignsTheUserOutAndSaysSo() throws Exception {
        Answer created = new Answer() {
        };
        // The extra map gives the account a session whose duration is 1, so it ends on its own
        // after linking; the test waits first for the link, then for its loss, and the app
        // explains the loss with a toast.
        new AccountRequestManager(connectionManager).createAccountWithUser(MAIL, "secret", Account.ConnectionType.AvePublishingType,
                Collections.singletonMap("session", Collections.singletonMap("duration", "1")), true, created);
        created.await();
        KioskKitController.getInstance(RuntimeEnvironment.getApplication()).linkDeviceWithUser(MAIL, "secret");
        idleUntil(this::linked);
        idleUntil(() -> !linked());
        assertEquals("Your session has ended, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutWithLoginForcedReturnsToTheSplashScreen() throws Exception {
        // With login forced, signing out sends the user to the splash screen in a new task that
        // clears the old one, instead of staying on the home screen.
        Settings.VALUES.put(R.bool.storekit_login_forced, true);
        signedIn();
        openAccount();
        click(R.id.logoutBtn);
        idleUntil(() -> screen() == null);
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(NextGenKioskSplashscreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
    }
}
