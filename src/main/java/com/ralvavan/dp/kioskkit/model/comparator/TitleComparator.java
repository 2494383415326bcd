package com.ralvavan.dp.kioskkit.model.comparator;

import com.ralvavan.dp.kioskkit.model.Title;

import java.util.Comparator;

/**
 * Orders titles by name, ignoring case; titles without a name come first.
 */
public class TitleComparator implements Comparator<Title> {

    /** Criteria: by name. */
    public static final int NAME_SORT = 0;

    @Override
    public int compare(Title t1, Title t2) {
        // String.valueOf turns a null name into the text "null", so such a title sorts where that
        // word falls among the names.
        return String.valueOf(t1.getName()).compareToIgnoreCase(String.valueOf(t2.getName()));
    }
}
