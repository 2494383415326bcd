package com.ralvavan.dp.kioskkit.model.comparator;

/**
 * How a list of entities is to be sorted: one of the comparators' criteria (e.g.
 * {@link TitleComparator#NAME_SORT}).
 */
public class ComparatorCriteria {

    private final int _criteria;

    /**
     * Any int is accepted here; ComparatorUtil throws later for one it has no comparator for.
     */
    public ComparatorCriteria(int criteria) {
        _criteria = criteria;
    }

    public int getCriteria() {
        return _criteria;
    }
}
