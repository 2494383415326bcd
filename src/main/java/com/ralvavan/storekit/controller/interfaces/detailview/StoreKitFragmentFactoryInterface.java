/*
 * Creates detail-screen fragments for titles, issues, stitches and categories, either through the
 * dedicated methods or through a Builder from create() that collects a class, id and locale before
 * build().
 */
package com.ralvavan.storekit.controller.interfaces.detailview;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

public interface StoreKitFragmentFactoryInterface {

    Builder create();

    interface Builder {
        Builder setClass(Serializable clazz);

        Builder setId(String id);

        Builder setLocale(String locale);

        Fragment build();
    }

    Fragment createDetailTitleFragment(String titleId);

    Fragment createDetailIssueFragment(String issueId);

    /**
     * The locale may be null, and the stitch id alone must then be enough.
     */
    Fragment createDetailStitchFragment(String stitchId, @Nullable String locale);

    Fragment createDetailCategoryFragment(String categoryId);
}
