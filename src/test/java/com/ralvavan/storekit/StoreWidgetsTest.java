/*
 * Tests the store widgets. WidgetFactoryImpl must map each render code to its view class. On the
 * store screen opened from the home activity, taps must start the detail, subscription-offer and
 * see-all screens with the right extras. The factory's default action processor must follow
 * removal and re-adding of the deep-link action. A tap helper waits for a shown text, clicks its
 * nearest clickable ancestor and waits for the started intent.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.stitch.presentation.view.customview.RichTextView;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.factory.WidgetFactoryImpl;
import com.ralvavan.storekit.presenter.DeepLinkAction;
import com.ralvavan.storekit.view.cardview.WidgetCardView;
import com.ralvavan.storekit.view.containerview.WidgetSubscriptionView;
import com.ralvavan.storekit.view.featureditem.WidgetFeaturedItemView;
import com.ralvavan.storekit.view.gridview.WidgetGridView;
import com.ralvavan.storekit.view.listview.WidgetListView;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class StoreWidgetsTest extends StoreKitTestBase {

    /**
     * A plain activity serves as the context for widget creation and as the recorder of activities
     * that actions start.
     */
    private final Activity _activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void factoryBuildsAViewPerRenderCodeAndAnEmptyOneReportingAnUnknownCode() {
        WidgetFactoryImpl factory = new WidgetFactoryImpl();
        // The array index is the render code; the null at index 5 means the factory must return no
        // view for code 5.
        Class<?>[] views = {WidgetCardView.class, MediaBannerView.class, WidgetListView.class, WidgetFeaturedItemView.class,
                WidgetGridView.class, null, WidgetSubscriptionView.class, RichTextView.class};
        for (int code = 0; code < views.length; code++) {
            View view = factory.createWidgetView(_activity, code);
            // Exact class comparison, so a subclass of the expected view would fail; a null view
            // is compared as null.
            assertSame(views[code], view == null ? null : view.getClass());
        }
        // An unknown code still yields a view, an empty one, whose getType reports the code it
        // got, here 42.
        assertEquals(42, factory.createWidgetView(_activity, 42).getType());
    }

    /** @return the screen a tap on the text opened */
    private static Intent tap(Activity activity, String text) throws InterruptedException {
        // Store content arrives asynchronously from the test backend, so this waits until a shown
        // TextView with exactly this text exists.
        View tapped = waitFor(() -> text(activity.getWindow().getDecorView(), text));
        // The text view itself may carry no click listener, so this climbs to the nearest ancestor
        // that does, such as the whole card.
        while (!tapped.hasOnClickListeners()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        // Waits until the click has recorded a started activity and returns that intent.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A detail intent names its item by class (a Serializable extra) and by id.
     */
    private static void assertDetail(Intent intent, Class<?> itemClass, String id) {
        assertEquals(StoreKitDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(itemClass, intent.getSerializableExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS));
        assertEquals(id, intent.getStringExtra(StoreKitDetailActivity.EXTRA_ITEM_ID));
    }

    @Test
    public void storeScreenWidgetsOpenDetailsOffersAndTheSeeAllList() throws Exception {
        NextGenKioskMainActivity home = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        // The home activity shows the store only after its store tab is clicked.
        home.findViewById(R.id.home_store).performClick();

        assertDetail(tap(home, "Evening Post"), Title.class, "evening-post");
        // The dated issue card and the "Today's" card must both open the same issue id.
        assertDetail(tap(home, "Daily Courier, 14 March"), Issue.class, "dc-2024-03-14");
        assertDetail(tap(home, "Today's Daily Courier"), Issue.class, "dc-2024-03-14");

        Intent offers = tap(home, "See the subscription offers");
        assertEquals(NewSubscriptionActivity.class.getName(), offers.getComponent().getClassName());
        // The offers screen receives the offer ids as a string list, here a single one.
        assertEquals(Collections.singletonList("daily-courier-monthly"), offers.getStringArrayListExtra(NewSubscriptionActivity.EXTRA_OFFER_IDS));

        Intent seeAll = tap(home, "See all");
        assertEquals(SeeAllActivity.class.getName(), seeAll.getComponent().getClassName());
        // Building SeeAllActivity from the tapped intent hands it that intent's extras, from which
        // it takes its title and list.
        Activity list = Robolectric.buildActivity(SeeAllActivity.class, seeAll).setup().get();
        assertEquals("All our titles", list.getTitle().toString());
        assertDetail(tap(list, "Kitchen Garden"), Title.class, "kitchen-garden");
    }

    @Test
    public void removingOrAddingAnActionChangesTheChain() {
        StitchWidgetCard link = new StitchWidgetCard();
        link.setType(StitchWidgetType.web);
        // A web card whose reference is an app deep link with a titleId query parameter.
        link.setReference("ralvavankiosk://title?titleId=trail-runner");
        WidgetFactoryImpl factory = new WidgetFactoryImpl();
        StitchDefaultActionProcessor deepLinks = factory.getDefaultActionProcessor();
        assertTrue(deepLinks.execute(_activity, link));
        // The deep-link processor opens the detail screen with the titleId value as item id.
        assertEquals("trail-runner", shadowOf(_activity).getNextStartedActivity().getStringExtra(StoreKitDetailActivity.EXTRA_ITEM_ID));

        factory.removeActionProcessor(deepLinks);
        // After removal the default processor is a different object, which declines the link and
        // starts nothing.
        assertNotSame(deepLinks, factory.getDefaultActionProcessor());
        assertFalse(factory.getDefaultActionProcessor().execute(_activity, link));
        assertNull(shadowOf(_activity).getNextStartedActivity());

        // A fresh DeepLinkAction added to the factory handles the link again.
        factory.addActionProcessor(new DeepLinkAction());
        assertTrue(factory.getDefaultActionProcessor().execute(_activity, link));
    }
}
