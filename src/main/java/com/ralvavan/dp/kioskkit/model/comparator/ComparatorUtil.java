package com.ralvavan.dp.kioskkit.model.comparator;

import com.ralvavan.dp.kioskkit.model.Title;

import java.util.Comparator;

/**
 * Gives the comparator of a sort criteria.
 */
public final class ComparatorUtil {

    private ComparatorUtil() {
    }

    /**
     * @throws IllegalArgumentException for a criteria no comparator has
     */
    public static Comparator<Title> getComparator(ComparatorCriteria criteria) {
        // NAME_SORT is the only criteria handled. Each call returns a new comparator.
        if (criteria.getCriteria() == TitleComparator.NAME_SORT) {
            return new TitleComparator();
        }
        throw new IllegalArgumentException("No comparator for criteria " + criteria.getCriteria());
    }
}
