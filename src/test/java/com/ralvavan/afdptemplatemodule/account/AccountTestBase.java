package com.ralvavan.afdptemplatemodule.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerTest;
import com.ralvavan.dp.kioskwidgets.utils.TouchLocker;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The account screen as the home screen's "Account" entry opens it, against the backend stand-in;
 * the app's settings as each test sets them.
 */
@Config(shadows = Settings.class)
public abstract class AccountTestBase extends BackendTestBase {

    protected ActivityController<NextGenKioskMainActivity> homeController;
    protected NextGenKioskMainActivity home;
    /** The screen hosting the account screen (the home screen or the splash). */
    protected FragmentActivity host;

    @Before
    public void resetAccountState() throws Exception {
        // Cleared before each test so that values put by one test do not reach the next.
        Settings.VALUES.clear();
        // Singletons a previous test made keep its app's resources, which have no Settings.
        AccountControllerTest.dropSingleton(KioskKitController.class);
        // Unlocked so each test starts without a lock left over from the one before.
        TouchLocker.getInstance().unlock();
    }

    protected static void idle() {
        // Runs the tasks due on the main looper, where the screens post their updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home screen, then the account screen from its "Account" entry. */
    protected View openAccount() {
        homeController = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup();
        home = homeController.get();
        host = home;
        // home and host both point at the new activity, so screen() searches it.
        return reopenAccount();
    }

    protected View reopenAccount() {
        // Clicks the entry on the existing home screen; no new activity is built.
        home.findViewById(R.id.home_account).performClick();
        idle();
        return screen();
    }

    /** @return the account screen shown (null: closed) */
    protected View screen() {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountDialogFragment) {
                // The first AccountDialogFragment found; its view is null while it has none.
                return fragment.getView();
            }
        }
        return null;
    }

    protected int page() {
        // Fails with a NullPointerException when the screen is closed.
        return ((ViewFlipper) screen().findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    protected void click(int id) {
        screen().findViewById(id).performClick();
        idle();
    }

    /** Types the mail (and the password unless null) on the page, then taps the button. */
    protected void submit(int pageId, int buttonId, String mail, String password) {
        View page = screen().findViewById(pageId);
        ((EditText) page.findViewById(R.id.accountMail)).setText(mail);
        // Null leaves the password field untouched, as the reset page has none.
        if (password != null) {
            ((EditText) page.findViewById(R.id.accountPassword)).setText(password);
        }
        page.findViewById(buttonId).performClick();
        idle();
    }

    /** @return the page's message, null when none shows */
    protected String message(int pageId) {
        TextView message = screen().findViewById(pageId).findViewById(R.id.message);
        // A hidden message counts as none, even when it still holds earlier text.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    protected void createAccount(String mail, String password) throws InterruptedException {
        Answer created = new Answer() {
        };
        // Created through the request manager, so the screen's field checks do not apply.
        new AccountRequestManager(connectionManager).createAccountWithUser(mail, password, true, created);
        // Waits for the backend's answer; an error fails the test here instead of later.
        assertTrue(ConnectionError.isSuccess(created.await().error));
    }

    protected boolean linked() {
        return connectionManager.getUserData().isLinked();
    }
}
