/*
 * Finds a category by scanning every category the backend returns for the one whose id matches the
 * fragment's argument, then shows it through the base class. No match, or no list at all, reaches
 * show with null, which displays the not-found text.
 */
package com.ralvavan.storekit.fragment;

import androidx.fragment.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.StoreKit;

import java.util.Collections;

/**
 * A category's detail: its name. The category is found among the backend's (a search for any
 * name).
 */
public class StoreKitCategoryFragment extends StoreKitDetailFragment {

    public static Fragment newInstance(String id) {
        return withId(new StoreKitCategoryFragment(), id);
    }

    @Override
    protected void load(final String id) {
        // An empty search term with -1 is the request used to get the list to scan; a null result
        // is treated as an empty one, leaving found null.
        StoreKit.getInstance().getKioskKitManagerFactory().getCategoryManager().retrieveCategoriesBySearchTerm("", -1, (categories, flags, error) -> {
            Category found = null;
            for (Category category : categories != null ? categories : Collections.<Category>emptyList()) {
                // There is no break, so if ids repeat, the last matching category is the one
                // shown.
                if (category.getId().equals(id)) {
                    found = category;
                }
            }
            show(found);
        });
    }

    @Override
    protected void showItem(Object item) {
        addTitle(((Category) item).getName());
    }
}
