package com.ralvavan.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskSplashscreenActivity;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.activity.SplashscreenStoreKitActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;
import com.ralvavan.storekit.util.factory.TaskInfoFactory;
import com.ralvavan.tasks.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IntentsAndNotificationTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    @Test
    public void eachScreenHasItsIntentAndThePlainSplashHandsOverToTheLauncherWithItsError() {
        StoreKitIntentFactory factory = new StoreKitIntentFactory();
        assertEquals(StoreKitDetailActivity.class.getName(), factory.getDetailActivityIntent(_context).getComponent().getClassName());
        assertEquals(SeeAllActivity.class.getName(), factory.getSeeAllActivityIntent(_context).getComponent().getClassName());
        Intent splash = factory.getSplashscreenActivityIntent(_context, "Link refused");
        assertEquals(SplashscreenStoreKitActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("Link refused", splash.getStringExtra("ERROR_KEY"));

        Activity opened = Robolectric.buildActivity(SplashscreenStoreKitActivity.class, splash).setup().get();
        Intent launcher = shadowOf(opened).getNextStartedActivity();
        assertEquals(NextGenKioskSplashscreenActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Link refused", launcher.getStringExtra("ERROR_KEY"));
        assertTrue(opened.isFinishing());
    }

    @Test
    public void downloadNotificationTellsEachStateOfTheIssueAndOpensIt() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("id", "dc-2024-03-12");
        map.put("name", "Daily Courier, 12 March 2024");
        map.put("coverIds", Arrays.asList("dc-2024-03-12-cover"));
        TaskInfo info = new TaskInfoFactory() {
            @Override
            public Intent getIntentProgressing(@NonNull IssueKiosk issue, @NonNull Context context) {
                return new StoreKitIntentFactory().getDetailActivityIntent(context);
            }

            @Override
            public Intent getIntentSuccess(@NonNull IssueKiosk issue, @NonNull Context context) {
                return new StoreKitIntentFactory().getDetailActivityIntent(context);
            }
        }.getTaskInfo(new IssueKiosk(map), _context);

        assertEquals(R.drawable.ic_notification, field(info, "_bigIcon"));
        assertEquals(R.drawable.ic_notification_small, field(info, "_smallIcon"));
        assertEquals("Downloading Daily Courier, 12 March 2024", field(info, "_progressingTitle") + " " + field(info, "_progressingText"));
        assertEquals("Daily Courier, 12 March 2024: Ready to read", field(info, "_successTitle") + ": " + field(info, "_successText"));
        assertEquals("Download cancelled Download failed", field(info, "_cancelText") + " " + field(info, "_exceptionText"));

        Intent success = (Intent) field(info, "_successIntent");
        assertEquals(field(info, "_exceptionIntent"), success);
        assertTrue(success.getBooleanExtra("PUSH_INTENT_KEY", false));
        assertEquals("dc-2024-03-12", ((Intent) field(info, "_progressingIntent")).getStringExtra("PUSH_INTENT_ISSUE_ID_KEY"));
    }

    /** TaskInfo has no getters. */
    private static Object field(TaskInfo info, String name) throws Exception {
        Field field = TaskInfo.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(info);
    }
}
