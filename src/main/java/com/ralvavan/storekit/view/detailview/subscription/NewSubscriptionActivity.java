/*
 * Shows the subscription offers from the subscription manager, narrowed by the intent extras, as
 * rows grouped by their first title, with a strip of covers for every title they cover. onCreate
 * fills the explanation box, registers a purchase listener and calls load. load requests the
 * products and hands them to show, which filters, sorts, builds one row per offer and then passes
 * the collected title ids to showCovers. A successful purchase calls load again, so the rows are
 * rebuilt with fresh enabled states. onDestroy removes the listener, and both async callbacks drop
 * their result once the activity is destroyed.
 */
package com.ralvavan.storekit.view.detailview.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionInfoViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionItemCellViewDTO;
import com.ralvavan.storekit.view.detailview.subscription.item.SubscriptionCoverListView;
import com.ralvavan.storekit.view.detailview.subscription.item.SubscriptionInfoView;
import com.ralvavan.storekit.view.detailview.subscription.item.SubscriptionItemView;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.view.SKSnackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The subscription offers (those of EXTRA_OFFER_IDS, or of the title EXTRA_TITLE_ID, else all),
 * from the subscription manager: a strip of their titles' covers, the explanation (the settings
 * storekit_subscription_explanation and storekit_subscription_global_licence), and one row per
 * offer, grouped by their first title. An offer can't be bought while another one held covers one
 * of its titles. The offers are shown again after a subscription succeeds.
 */
public class NewSubscriptionActivity extends AppCompatActivity {

    /**
     * String array list extra: when present, only products whose id is in it are kept.
     */
    public static final String EXTRA_OFFER_IDS = "EXTRA_OFFER_IDS";
    /**
     * String extra: when present, only products whose title ids contain it are kept; both extras
     * may be combined, and a product must then pass both.
     */
    public static final String EXTRA_TITLE_ID = "EXTRA_TITLE_ID";

    /**
     * Passed into every row's model unchanged.
     */
    private static final String FROM_VIEW = "NewSubscriptionActivity";

    /**
     * Reacts only to SUCCESS, and any other outcome leaves the rows as they are; the reload is
     * what disables other offers that share a title with the new subscription.
     */
    private final SubscriptionPresentationInterface.SubscriptionPresentationListener _subscriptionListener = (product, offerId, type) -> {
        if (type == PurchaseCallbackType.SUCCESS) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storekit_subscription_activity);
        SubscriptionInfoViewDTO info = new SubscriptionInfoViewDTO(getResources().getBoolean(R.bool.storekit_subscription_global_licence));
        info.setSubscriptionExplanationText(getString(R.string.storekit_subscription_explanation));
        ((SubscriptionInfoView) findViewById(R.id.subscription_info)).updateModel(info);
        // Registered before the first load; onDestroy removes this same listener instance.
        StoreKit.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation().addListener(_subscriptionListener);
        load();
    }

    @Override
    protected void onDestroy() {
        StoreKit.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation().removeListener(_subscriptionListener);
        super.onDestroy();
    }

    private void load() {
        // Each call sends a new request; since show clears the rows first, any response replaces
        // whatever an earlier one drew.
        StoreKit.getInstance().getKioskKitManagerFactory().getSubscriptionManager().retrieveProducts(Callback.REQUEST_DEFAULT, (products, flags, error) -> {
            // The reply can arrive after the activity is gone, in which case it is ignored.
            if (isDestroyed()) {
                return;
            }
            // A non-null list, even an empty one, replaces the rows; a null list with a successful
            // error code shows nothing and no message.
            if (products != null) {
                show(products);
            } else if (!ConnectionError.isSuccess(error)) {
                SKSnackbar.make(findViewById(R.id.subscription_offers), getString(R.string.an_error_occurred), Snackbar.LENGTH_LONG,
                        StoreKit.getInstance().getKioskTheme().getPrimaryColor()).show();
            }
        });
    }

    /**
     * Sort and grouping key: the first title id, or the empty string for an offer without titles,
     * so all such offers form one group sorted before the others.
     */
    private static String family(Product product) {
        return product.getTitleIDs().isEmpty() ? "" : product.getTitleIDs().get(0);
    }

    private void show(List<Product> products) {
        List<String> offerIds = getIntent().getStringArrayListExtra(EXTRA_OFFER_IDS);
        String titleId = getIntent().getStringExtra(EXTRA_TITLE_ID);
        List<Product> offers = new ArrayList<>();
        for (Product product : products) {
            if ((offerIds == null || offerIds.contains(product.getId())) && (titleId == null || product.getTitleIDs().contains(titleId))) {
                offers.add(product);
            }
        }
        // List.sort is stable, so offers within one family keep the manager's order.
        offers.sort(Comparator.comparing(NewSubscriptionActivity::family));

        LinearLayout rows = findViewById(R.id.subscription_offers);
        // Clears the rows of an earlier load so a reload after a purchase does not duplicate them.
        rows.removeAllViews();
        // Drops titles repeated across offers while keeping first-seen order for the cover strip.
        Set<String> titleIds = new LinkedHashSet<>();
        boolean darker = false;
        for (int i = 0; i < offers.size(); i++) {
            Product offer = offers.get(i);
            boolean enabled = true;
            // Checks every product, not only the filtered offers, so a held subscription hidden by
            // the extras still disables overlapping offers. Example: offer A with titles t1 and t2
            // is disabled if subscribed B has t2. The offer itself is skipped, so a held offer
            // stays enabled unless another held product overlaps it.
            for (Product held : products) {
                enabled &= held == offer || !held.isSubscribed() || Collections.disjoint(held.getTitleIDs(), offer.getTitleIDs());
            }
            // Flips on the first row and at each family change, so families alternate shading:
            // families x, x, y give true, true, false.
            darker ^= i == 0 || !family(offers.get(i - 1)).equals(family(offer));
            // True for the last row of its family; with x, x, y that is rows 1 and 2.
            boolean last = i == offers.size() - 1 || !family(offers.get(i + 1)).equals(family(offer));
            // Inflated against the parent for its layout params but not attached, since addView
            // follows.
            SubscriptionItemView row = (SubscriptionItemView) LayoutInflater.from(this).inflate(R.layout.subscription_item_view, rows, false);
            rows.addView(row);
            row.updateModel(new SubscriptionItemCellViewDTO(offer, enabled, darker, last, FROM_VIEW));
            titleIds.addAll(offer.getTitleIDs());
        }
        showCovers(new ArrayList<>(titleIds));
    }

    /**
     * The covers strip: each title's first header image.
     */
    private void showCovers(List<String> titleIds) {
        // Titles without header images add no cover, so the strip can hold fewer covers than
        // titles, and a null result leaves the previous strip in place.
        StoreKit.getInstance().getKioskKitManagerFactory().getTitleManager().retrieveTitlesByBundleIDs(titleIds, Callback.REQUEST_DEFAULT, false, 0, 0,
                (titles, flags, error) -> {
                    if (titles == null || isDestroyed()) {
                        return;
                    }
                    List<String> coverIds = new ArrayList<>();
                    for (Title title : titles) {
                        if (!title.getHeaderImages().isEmpty()) {
                            coverIds.add(title.getHeaderImages().get(0));
                        }
                    }
                    ((SubscriptionCoverListView) findViewById(R.id.subscription_covers)).updateModel(coverIds);
                });
    }
}
