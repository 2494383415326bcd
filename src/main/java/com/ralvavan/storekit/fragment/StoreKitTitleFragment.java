/*
 * Loads the title whose bundle id is the fragment's argument and, once it arrives, lists its name
 * and description with a button to its offers. A null title goes through show to the base class's
 * not-found text.
 */
package com.ralvavan.storekit.fragment;

import androidx.fragment.app.Fragment;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;

/**
 * A title's detail: its name and description, and a button opening its subscription offers.
 */
public class StoreKitTitleFragment extends StoreKitDetailFragment {

    public static Fragment newInstance(String id) {
        return withId(new StoreKitTitleFragment(), id);
    }

    @Override
    protected void load(String id) {
        // The argument is looked up as a bundle id; an answer arriving after the view is gone is
        // dropped by show.
        StoreKit.getInstance().getKioskKitManagerFactory().getTitleManager().retrieveTitleByBundleID(id, Callback.REQUEST_DEFAULT,
                (title, flags, error) -> show(title));
    }

    @Override
    protected void showItem(Object item) {
        final Title title = (Title) item;
        addTitle(title.getName());
        addText(title.getDescription());
        // The offers screen is scoped by the loaded title's own id, read from the model rather
        // than taken from the argument used to load it.
        addButton(R.string.storekit_see_offers, view -> startActivity(StoreKit.getInstance().getIntentFactory()
                .getNewSubscriptionActivityIntent(requireContext()).putExtra(NewSubscriptionActivity.EXTRA_TITLE_ID, title.getId())));
    }
}
