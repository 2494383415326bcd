/*
 * Drives the app on Robolectric as a headless run rather than a check. Before the single test, a
 * local Backend is started from the certificate asset. The app's launcher intent is then launched,
 * and each activity a screen starts is followed to the next one. Every screen's visible text,
 * fields and buttons are printed. The loop stops when a screen starts nothing or after MAX_SCREENS
 * screens. The backend sits in a static field so the class-level hooks can start and stop it
 * around the test.
 */
package com.ralvavan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/**
 * The app's start (not a test): launches the manifest's MAIN/LAUNCHER activity on Robolectric,
 * follows the activities each screen starts, and prints what each screen shows. The backend
 * stand-in runs first, where the app's certificate asset says, so the app opens its session on it.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Caps the launch chain, so screens that keep starting each other can't loop forever.
     */
    private static final int MAX_SCREENS = 10;

    /**
     * Stays null when the port was busy, which is why stopBackend checks it before stopping.
     */
    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // The relative path resolves against the working directory, so the run must start from the
        // project root where src/main/assets lives.
        String certificate = new String(Files.readAllBytes(Paths.get("src/main/assets/certificate.json")), StandardCharsets.UTF_8);
        try {
            sBackend = Backend.startForCertificate(certificate);
            System.out.println("== backend stand-in listening at " + sBackend.getCoreUrl());
        } catch (BindException e) {
            System.out.println("== backend port busy: the app uses the server already there");
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (sBackend != null) {
            sBackend.stop();
        }
    }

    @Test
    public void start() throws Exception {
        printSession();
        // A null launch intent, such as when no launcher activity is declared, ends the loop
        // before any screen is shown.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            Activity activity = launch(intent);
            print(activity);
            // Robolectric records started activities instead of running them. The next one taken
            // here becomes the following screen, and null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Waits (at most 10 s) for the session the app opens at start, and prints it. */
    private static void printSession() throws InterruptedException {
        ConnectionManager connection = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        // Up to 1000 rounds of draining the main looper and sleeping 10 ms. The wait ends early as
        // soon as a session is open. Idling lets posted main-thread callbacks of the session
        // opening run between sleeps.
        for (int i = 0; i < 1000 && !connection.getSessionManager().hasSessionOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The linked account's mail is printed only when the user data is linked. Otherwise the
        // session is reported as one for this device.
        System.out.println(connection.getSessionManager().hasSessionOpen()
                ? "== session opened with the backend at " + connection.getCertificate().getCoreUrl()
                + (connection.getUserData().isLinked() ? " for " + connection.getUserData().getAccount().getMail() : " for this device")
                : "== no session with the backend at " + connection.getCertificate().getCoreUrl());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's component, hence the unchecked cast. A name not
        // on the classpath throws ClassNotFoundException and ends the run.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() moves the activity through create, start, resume and visible. The looper is then
        // idled so posted work finishes before printing.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")"
                + (activity.isFinishing() ? " [finished]" : ""));
        // Starts at the window's decor view, so everything in the window is walked, not only the
        // content view.
        printView(activity.getWindow().getDecorView(), "   ");
    }

    private static void printView(View view, String indent) {
        // isShown also checks every ancestor, and returning here skips the whole subtree of a
        // hidden view.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button are both TextViews, so they are tested first to keep them from
        // printing as plain text.
        if (view instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof Button || view instanceof CompoundButton) {
            // CompoundButton extends Button, and both are TextViews, so their label is read with
            // getText.
            System.out.println(indent + "[button] " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            // An ImageButton has no text, so its content description is printed as its label.
            System.out.println(indent + "[button] " + view.getContentDescription());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent, so the output is a flat list in tree order rather than
            // a nested outline.
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent);
            }
        }
    }
}
