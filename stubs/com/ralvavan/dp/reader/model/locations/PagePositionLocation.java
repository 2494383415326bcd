// Stand-in for the reader's document model (not rebuildable): a location, here a whole page.
package com.ralvavan.dp.reader.model.locations;

public class PagePositionLocation {

    private final int _pageIndex;

    public PagePositionLocation(int aPageIndex) {
        _pageIndex = aPageIndex;
    }

    public int getPageIndex() {
        return _pageIndex;
    }
}
