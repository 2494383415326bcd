/*
 * Produces the fragment for a detail screen from an id, an optional locale and a model class.
 * create returns a fresh builder that only stores those three values. build compares the stored
 * class against the known model types and delegates to the matching create method. Each create
 * method marks its fragment as retained across configuration changes.
 */
package com.ralvavan.storekit.util.factory;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitFragmentFactoryInterface;
import com.ralvavan.storekit.fragment.StoreKitCategoryFragment;
import com.ralvavan.storekit.fragment.StoreKitIssueFragment;
import com.ralvavan.storekit.fragment.StoreKitTitleFragment;

import java.io.Serializable;

/**
 * Implementation of {@link StoreKitFragmentFactoryInterface}
 */
public class StoreKitFragmentFactoryImpl implements StoreKitFragmentFactoryInterface {

    @Override
    public Builder create() {
        return new Builder() {
            // This state belongs to one create() call, so two builders never share values.
            String _id;
            String _locale;
            Serializable _clazz;

            @Override
            public Builder setId(String id) {
                this._id = id;
                return this;
            }

            @Override
            public Builder setClass(Serializable clazz) {
                this._clazz = clazz;
                return this;
            }

            @Override
            public Builder setLocale(String locale) {
                this._locale = locale;
                return this;
            }

            @Override
            public Fragment build() {
                Fragment fragment = null;

                // Exact class equality is used, so subclasses do not match. An unset or unknown
                // class makes build return null. The locale is only used for Stitch.
                if (Issue.class.equals(_clazz) || IssueKiosk.class.equals(_clazz)) {
                    fragment = createDetailIssueFragment(_id);
                } else if (Title.class.equals(_clazz)) {
                    fragment = createDetailTitleFragment(_id);
                } else if (Category.class.equals(_clazz)) {
                    fragment = createDetailCategoryFragment(_id);
                } else if (Stitch.class.equals(_clazz)) {
                    fragment = createDetailStitchFragment(_id, _locale);
                }
                return fragment;
            }
        };
    }

    @Override
    public Fragment createDetailIssueFragment(String id) {
        Fragment fragment = StoreKitIssueFragment.newInstance(id);
        // setRetainInstance(true) keeps this fragment instance across a configuration change of
        // its activity instead of recreating it.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailTitleFragment(String id) {
        Fragment fragment = StoreKitTitleFragment.newInstance(id);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailCategoryFragment(String id) {
        Fragment fragment = StoreKitCategoryFragment.newInstance(id);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Fragment createDetailStitchFragment(String id, @Nullable String locale) {
        // The locale may be null and is passed through as given.
        Fragment fragment = StitchKioskFragment.newInstance(id, locale);
        fragment.setRetainInstance(true);
        return fragment;
    }
}
