package com.ralvavan.dp.connection.model.request;

/**
 * The order of a query of the user's purchased issues.
 */
public class PurchasedIssueOrder {

    /** The column sorted on. */
    public enum PurchasedColumnOrderEnum {
        publicationDate
    }

    private final PurchasedColumnOrderEnum _column;
    private final boolean _ascending;

    /**
     * Neither value is checked. publicationDate with ascending set to false puts the latest issues
     * first.
     */
    public PurchasedIssueOrder(PurchasedColumnOrderEnum column, boolean ascending) {
        _column = column;
        _ascending = ascending;
    }

    public PurchasedColumnOrderEnum getColumn() {
        return _column;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
