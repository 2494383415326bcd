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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test): launches the manifest's MAIN/LAUNCHER activity on Robolectric,
 * follows the activities each screen starts, and prints what each screen shows.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            Activity activity = launch(intent);
            print(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")"
                + (activity.isFinishing() ? " [finished]" : ""));
        printView(activity.getWindow().getDecorView(), "   ");
    }

    private static void printView(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof Button || view instanceof CompoundButton) {
            System.out.println(indent + "[button] " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent);
            }
        }
    }
}
