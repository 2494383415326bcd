/*
 * Tests AccountController against the local test backend that BackendTestBase provides, with no
 * Android UI involved. Each test starts from a freshly built controller and a released touch lock.
 * The controller's listener records every link or unlink outcome as a string in told, and its
 * dialog callback records every question in questions. The dialog answers from answer: true or
 * false goes back as a response, and null goes back as a dismissal. Tests drive the controller,
 * wait with idleUntil until something is recorded, and then check the recorded outcome, the
 * backend's account data and the lock state.
 */
package com.ralvavan.dp.kioskwidgets.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.utils.TouchLocker;
import com.ralvavan.tasks.Task;
import com.ralvavan.tasks.TasksManagerProxy;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AccountControllerTest extends BackendTestBase {

    private AccountController controller;
    /** What the listeners were told: "linked <login> <error type>" or "unlinked <error type>". */
    private final List<String> told = new ArrayList<>();
    /** The titles of the questions asked, answered with {@link #answer} (null: dismissed). */
    private final List<String> questions = new ArrayList<>();
    /**
     * Read by the dialog callback each time a question is asked, so a test sets it before the call
     * that triggers the dialog, as the loops below do for each reply.
     */
    private Boolean answer;

    /** Drops the class's singleton (e.g. KioskKitController, which keeps its listeners): each test starts with a new one. */
    public static void dropSingleton(Class<?> type) throws Exception {
        // Reflection reaches the private static field sInstance, and this throws
        // NoSuchFieldException for a class without that field. The field is static, so null is
        // passed as the target object in the set call below.
        Field instance = type.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void createController() throws Exception {
        // Dropped before the controller is built, so listeners registered by an earlier test do
        // not also receive this test's outcomes.
        dropSingleton(KioskKitController.class);
        // The lock is process-wide, and a test that failed while locked would otherwise leave
        // every later isLocked assertion wrong.
        TouchLocker.getInstance().unlock();
        controller = new AccountController(RuntimeEnvironment.getApplication());
        // Only outcomes are recorded; error.getType() is read unguarded, so these tests expect the
        // controller to pass a non-null ConnectionError even on success, as NoError.
        controller.initialize(new AccountControllerListener() {
            @Override
            public void addAccountActionListener(AccountActionListener listener) {
            }

            @Override
            public void onAccountLinked(String login, ConnectionError error) {
                told.add("linked " + login + " " + error.getType());
            }

            @Override
            public void onAccountUnlinked(ConnectionError error) {
                told.add("unlinked " + error.getType());
            }
        }, (icon, title, message, listener) -> {
            questions.add(title);
            if (answer == null) {
                listener.dialogCancelled(null);
            } else {
                listener.dialogResponse(answer, null);
            }
        });
        // registered by its constructor already: told once all the same
        controller.onResume();
    }

    private void createAccount(String mail, String password) throws InterruptedException {
        List<ConnectionError> created = new ArrayList<>();
        // Uses the request manager directly, not the controller, so the account exists on the
        // backend without the controller hearing any link outcome.
        new AccountRequestManager(connectionManager).createAccountWithUser(mail, password, true, (result, code, error) -> created.add(error));
        idleUntil(() -> !created.isEmpty());
        // Fails the setup at once if the backend refused the account, rather than later with a
        // misleading link error.
        assertEquals(ConnectionError.NO_ERROR, created.get(0));
    }

    /** Waits for the listeners' message, then checks it (alone) and the released touch lock. */
    private void expectTold(String message) throws InterruptedException {
        idleUntil(() -> !told.isEmpty());
        // Comparing against a one-element list also fails on duplicate notifications, such as the
        // listener being told twice after onResume.
        assertEquals(List.of(message), told);
        // Cleared so the next expectTold waits for a new message rather than passing on this one.
        told.clear();
        assertFalse(TouchLocker.getInstance().isLocked());
    }

    @Test
    public void linkTellsLoginOrErrorAndReleasesTouchLock() throws Exception {
        createAccount("ann@example.com", "secret");

        controller.linkDeviceWithUser("ann@example.com", "wrong");
        // The lock is taken synchronously inside linkDeviceWithUser, before any backend reply, and
        // expectTold then checks that the reply released it.
        assertTrue(TouchLocker.getInstance().isLocked());
        expectTold("linked null BadLoginError");
        // A failed login leaves no user linked, and the error reaches the listener as
        // BadLoginError with a null login.
        assertFalse(controller.isUserConnected());

        controller.linkDeviceWithUser("ann@example.com", "secret");
        assertTrue(TouchLocker.getInstance().isLocked());
        expectTold("linked ann@example.com NoError");
        assertTrue(controller.isUserConnected());
        assertEquals("ann@example.com", controller.getUsername());
        assertEquals("ann@example.com", controller.getUserEmail());
    }

    @Test
    public void linkOrCreateLinksKnownAccountOrCreatesItOnYes() throws Exception {
        createAccount("ann@example.com", "secret");
        controller.linkOrCreateAccount("ann@example.com", "secret", true);
        expectTold("linked ann@example.com NoError");
        // An existing account links directly, so no confirmation dialog is raised.
        assertTrue(questions.isEmpty());

        // For an unknown account the controller asks before creating it, and this answer accepts.
        answer = true;
        controller.linkOrCreateAccount("bob@example.com", "pw", true);
        expectTold("linked bob@example.com NoError");
        assertEquals("New account", questions.get(0));
        // Proves the account was actually created on the backend with the given password, not
        // merely linked locally.
        assertEquals("pw", backend.getAccounts().get("bob@example.com", "avepublishing").password);
        assertEquals("bob@example.com", controller.getUserEmail());
    }

    @Test
    public void linkOrCreateCancelledByNoOrDismissal() throws Exception {
        // The same flow is checked for a false answer and for a dismissal; both must end in
        // UserCancelNoError, so each counts as a refusal.
        for (Boolean reply : new Boolean[]{false, null}) {
            answer = reply;
            controller.linkOrCreateAccount("bob@example.com", "pw", true);
            expectTold("linked null UserCancelNoError");
        }
        // One question per attempt, so two in all, and neither attempt created the account.
        assertEquals(2, questions.size());
        assertNull(backend.getAccounts().get("bob@example.com", "avepublishing"));
        assertFalse(controller.isUserConnected());
    }

    @Test
    public void createWithoutDialogLinksOrTellsError() throws Exception {
        controller.createAccountWithNoPreviousDialog("bad-mail", "pw", true);
        expectTold("linked null BadParameterError");

        controller.createAccountWithNoPreviousDialog("bob@example.com", "pw", true);
        expectTold("linked bob@example.com NoError");
        assertTrue(questions.isEmpty());
        assertTrue(controller.isUserConnected());
    }

    @Test
    public void resetPasswordAnswersAfterReleasingLock() throws Exception {
        createAccount("ann@example.com", "secret");
        List<ConnectionErrorType> answers = new ArrayList<>();
        for (String mail : new String[]{"ann@example.com", "nobody@example.com"}) {
            // Checks inside the callback that the lock is already released when the answer
            // arrives, not just afterwards.
            controller.resetPassword(mail, error -> {
                assertFalse(TouchLocker.getInstance().isLocked());
                answers.add(error.getType());
            });
            assertTrue(TouchLocker.getInstance().isLocked());
            // The loop waits on the lock's release instead of on answers, so the next iteration
            // starts with the lock free.
            idleUntil(() -> !TouchLocker.getInstance().isLocked());
        }
        assertEquals(List.of(ConnectionErrorType.NoError, ConnectionErrorType.NotFoundError), answers);
        // Resetting the password does not change the stored password on the backend.
        assertEquals("secret", backend.getAccounts().get("ann@example.com", "avepublishing").password);
    }

    @Test
    public void promptUnlinkKeepsAccountOnNoOrDismissalAndUnlinksOnYes() throws Exception {
        createAccount("ann@example.com", "secret");
        controller.linkDeviceWithUser("ann@example.com", "secret");
        expectTold("linked ann@example.com NoError");

        for (Boolean reply : new Boolean[]{false, null}) {
            answer = reply;
            controller.promptUnlink();
            // Refusing or dismissing the unlink prompt still notifies the listener, with
            // UserCancelNoError, and the user stays linked.
            expectTold("unlinked UserCancelNoError");
            assertTrue(controller.isUserConnected());
        }

        Task<Void, Void, Void> download = new Task<Void, Void, Void>("download") {
            @Override
            protected Void doInBackground(Void params) {
                // Spins until cancelled, so the task is still running when promptUnlink is called
                // and only a cancellation can stop it.
                while (!isCancelled()) {
                    Thread.yield();
                }
                return null;
            }
        };
        TasksManagerProxy.getInstance(RuntimeEnvironment.getApplication()).execute(download, null);
        answer = true;
        controller.promptUnlink();
        // Asserted right after promptUnlink returns: the yes answer cancels the running task
        // before the backend unlink completes.
        assertTrue(download.isCancelled());
        expectTold("unlinked NoError");
        assertFalse(controller.isUserConnected());
        // After unlinking, the e-mail reads as an empty string while the username reads as null,
        // so callers must handle both forms.
        assertEquals("", controller.getUserEmail());
        assertNull(controller.getUsername());
    }

    @Test
    public void updateRightsReachesBackend() throws Exception {
        createAccount("ann@example.com", "secret");
        controller.linkDeviceWithUser("ann@example.com", "secret");
        expectTold("linked ann@example.com NoError");

        List<ConnectionError> answers = new ArrayList<>();
        controller.requestUpdateUserRights(answers::add);
        idleUntil(() -> !answers.isEmpty());
        assertEquals(ConnectionError.NO_ERROR, answers.get(0));
        // Counts the backend's rights-update requests for the account: exactly one per
        // requestUpdateUserRights call.
        assertEquals(1, backend.getAccounts().get("ann@example.com", "avepublishing").rightsUpdates);
    }
}
