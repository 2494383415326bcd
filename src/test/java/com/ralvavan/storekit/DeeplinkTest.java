/*
 * Parses app links with the StoreKit deeplink parser and checks which callbacks fire and which
 * intent results. Outcome records each callback as a string, in order, and keeps the resolved
 * intent; parse runs one link against the shared activity with a given origin. Detail links
 * resolve at once, with the item class and id as extras. Reader links and unknown issues answer
 * later, so those tests poll with the inherited waitFor against the backend data.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface.DeepLinkOrigin;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.storekit.activity.SplashscreenStoreKitActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.util.deeplink.DeeplinkParserListener;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeeplinkTest extends StoreKitTestBase {

    private static class Outcome implements DeeplinkParserListener {
        final List<String> calls = new ArrayList<>();
        /**
         * The last resolved intent; it stays null when the link fails.
         */
        Intent intent;

        @Override
        public void malformedUri() {
            calls.add("malformed");
        }

        @Override
        public void parsingError(String title, String message) {
            calls.add(title + ": " + message);
        }

        @Override
        public void onIntentResolved(Intent intent) {
            calls.add("resolved");
            this.intent = intent;
        }

        @Override
        public void onParsingFinished() {
            calls.add("finished");
        }
    }

    private final Activity _activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private Outcome parse(String uri, DeepLinkOrigin origin) {
        Outcome outcome = new Outcome();
        // Each link gets a new parser.
        StoreKit.getInstance().createDeeplinkParser(_activity, null).parseDeeplink(_activity, Uri.parse(uri), origin, outcome);
        return outcome;
    }

    private Intent detail(String uri, Class<?> itemClass, String id) {
        // Links from inside the app carry no launch flags, which is why the flags are asserted to
        // be 0.
        Intent intent = parse(uri, DeepLinkOrigin.deepLinkFromInternal).intent;
        assertEquals(StoreKitDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(itemClass, intent.getSerializableExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS));
        assertEquals(id, intent.getStringExtra(StoreKitDetailActivity.EXTRA_ITEM_ID));
        assertEquals(0, intent.getFlags());
        return intent;
    }

    @Test
    public void eachTargetOpensItsDetailScreenAndAnExternalLinkANewTask() {
        detail("ralvavankiosk://category?categoryId=news", Category.class, "news");
        detail("ralvavankiosk://issue?issueId=dc-2024-03-12", Issue.class, "dc-2024-03-12");
        // The capitalised host "Title" resolves as well as the lowercase "title" used below.
        detail("ralvavankiosk://Title?titleId=trail-runner", Title.class, "trail-runner");
        // The locale parameter reaches the detail screen as its own extra.
        assertEquals("fr", detail("ralvavankiosk://storemodel?storeModelId=home&locale=fr", Stitch.class, "home")
                .getStringExtra(StoreKitDetailActivity.EXTRA_ITEM_LOCALE));
        // A buy link opens the issue's detail screen with the buy flag set.
        assertTrue(detail("ralvavankiosk://buy?issueId=dc-2024-03-14", Issue.class, "dc-2024-03-14")
                .getBooleanExtra(StoreKitDetailActivity.INTENT_BUY_ISSUE_KEY, false));
        // A link from outside the app starts a new, cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                parse("ralvavankiosk://title?titleId=trail-runner", DeepLinkOrigin.deepLinkFromExternal).intent.getFlags());
    }

    @Test
    public void malformedOrUnknownLinksAndUnknownIssuesAreReported() throws Exception {
        // A missing id, an unknown host, a reader link without an issue and an opaque URI with no
        // host each produce only "malformed", with no "finished" call.
        for (String uri : new String[]{"ralvavankiosk://issue", "ralvavankiosk://nothing?issueId=x", "ralvavankiosk://reader", "ralvavankiosk:opaque"}) {
            assertEquals(uri, Arrays.asList("malformed"), parse(uri, DeepLinkOrigin.deepLinkFromExternal).calls);
        }
        // authError gives a parsing error titled "Error" whose message is the parameter's value.
        assertEquals(Arrays.asList("Error: denied"), parse("ralvavankiosk://oauth?authError=denied", DeepLinkOrigin.deepLinkFromExternal).calls);
        Outcome unknown = parse("ralvavankiosk://reader?issueId=no-such-issue", DeepLinkOrigin.deepLinkFromExternal);
        // The lambda yields null until "finished" is recorded, so waitFor waits out the delayed
        // issue lookup.
        waitFor(() -> unknown.calls.contains("finished") ? unknown : null);
        assertEquals(Arrays.asList("Issue not found: This issue can't be found or opened.", "finished"), unknown.calls);
    }

    @Test
    public void aReaderLinkOpensTheDetailThenReadsTheIssueAtItsPage() throws Exception {
        // Puts the issue in this device's library so the reader link is allowed to open it.
        backend.getCatalogue().getLibrary("device " + connectionManager.getDeviceInfo().getDeviceId()).issues.add("dc-2024-03-12");
        Outcome reader = parse("ralvavankiosk://reader?issueId=dc-2024-03-12&page=3", DeepLinkOrigin.deepLinkFromExternal);
        // The reader starts after the lookup, so it is polled for; the page parameter 3 arrives as
        // EXTRA_PAGE.
        Intent opened = waitFor(() -> shadowOf(_activity).getNextStartedActivity());
        assertEquals(ReaderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra(ReaderActivity.EXTRA_PAGE, 0));
        assertEquals(Arrays.asList("resolved", "finished"), reader.calls);
        // The resolved detail intent is marked to read the issue.
        assertTrue(reader.intent.getBooleanExtra(StoreKitDetailActivity.INTENT_READ_ISSUE_KEY, false));
    }

    @Test
    public void theAppTakesItsLinksAndABuyLinkOpensTheOffersOfTheIssuesTitle() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralvavankiosk://buy?issueId=dc-2024-03-14"));
        // The app's scheme resolves to the splash activity.
        assertEquals(SplashscreenStoreKitActivity.class.getName(),
                _activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity entry = Robolectric.buildActivity(SplashscreenStoreKitActivity.class, link).setup().get();
        Intent buy = shadowOf(entry).getNextStartedActivity();
        // The splash activity forwards the link and finishes itself.
        assertTrue(entry.isFinishing());

        Activity detail = Robolectric.buildActivity(StoreKitDetailActivity.class, buy).setup().get();
        // For a buy link, the detail screen goes on to the offers of the issue's title, here
        // "daily-courier" from the backend.
        Intent offers = waitFor(() -> shadowOf(detail).getNextStartedActivity());
        assertEquals(NewSubscriptionActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("daily-courier", offers.getStringExtra(NewSubscriptionActivity.EXTRA_TITLE_ID));
    }
}
