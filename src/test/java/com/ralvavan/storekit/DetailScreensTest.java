/*
 * Checks that the fragment factory maps each item class to its fragment. Also checks that the
 * detail activity shows backend content for each kind of item, for a missing title, and when
 * started from a push intent that gives only an issue id. shows sets up the activity and then
 * polls its decor view for the expected text, because the content appears later.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.fragment.StoreKitCategoryFragment;
import com.ralvavan.storekit.fragment.StoreKitIssueFragment;
import com.ralvavan.storekit.fragment.StoreKitTitleFragment;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

public class DetailScreensTest extends StoreKitTestBase {

    @Test
    public void theFactoryBuildsTheFragmentOfEachItemClass() {
        // IssueKiosk shares the issue fragment with Issue.
        Object[][] cases = {{Issue.class, StoreKitIssueFragment.class}, {IssueKiosk.class, StoreKitIssueFragment.class},
                {Title.class, StoreKitTitleFragment.class}, {Category.class, StoreKitCategoryFragment.class}, {Stitch.class, StitchKioskFragment.class}};
        for (Object[] each : cases) {
            Fragment fragment = new StoreKitFragmentFactoryImpl().create().setClass((Serializable) each[0]).setId("id").setLocale("fr").build();
            assertSame(each[1], fragment.getClass());
            // Every fragment the factory builds retains its instance.
            assertTrue(fragment.getRetainInstance());
        }
        // An unknown class gives null rather than a fragment.
        assertNull(new StoreKitFragmentFactoryImpl().create().setClass(String.class).setId("id").build());
    }

    private static void shows(Intent intent, String text) throws InterruptedException {
        Activity detail = Robolectric.buildActivity(StoreKitDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail.getWindow().getDecorView(), text));
    }

    private static Intent detail(Class<?> itemClass, String id) {
        // The item class goes as a Serializable extra and the id as a string, the same keys the
        // deeplink parser fills.
        return new Intent(RuntimeEnvironment.getApplication(), StoreKitDetailActivity.class)
                .putExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS, itemClass).putExtra(StoreKitDetailActivity.EXTRA_ITEM_ID, id);
    }

    @Test
    public void theDetailScreenShowsTheItemFromTheBackend() throws Exception {
        shows(detail(Title.class, "trail-runner"), "Running in the hills, every month.");
        shows(detail(Issue.class, "dc-2024-03-13"), "Daily Courier, 13 March 2024");
        shows(detail(Category.class, "sport"), "Sport");
        shows(detail(Stitch.class, "home"), "Our titles");
        // An unknown id shows the not-found text.
        shows(detail(Title.class, "no-such-title"), "Not found.");
        // A push intent carries only an issue id, with no item class, and still shows that issue.
        shows(new Intent(RuntimeEnvironment.getApplication(), StoreKitDetailActivity.class).putExtra(StoreKitDetailActivity.PUSH_INTENT_KEY, true)
                .putExtra(StoreKitDetailActivity.PUSH_INTENT_ISSUE_ID_KEY, "tr-2024-03"), "Trail Runner, March 2024");
    }
}
