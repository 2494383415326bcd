// Stand-in for the reader's document model (not rebuildable): an article, a run of pages.
package com.ralvavan.dp.reader.model;

import android.content.Context;

public class Article {

    private final String _title;
    private final int _firstPage;
    private final int _pageCount;
    private int _currentPage;

    public Article(String aTitle, int aFirstPage, int aPageCount) {
        _title = aTitle;
        _firstPage = aFirstPage;
        _pageCount = aPageCount;
        _currentPage = aFirstPage;
    }

    public String getTitle() {
        return _title;
    }

    public int getFirstPage() {
        return _firstPage;
    }

    public boolean containsPage(int aPage) {
        return aPage >= _firstPage && aPage < _firstPage + _pageCount;
    }

    /**
     * @return the spread of the document last shown in this article (one page per spread here).
     */
    public int getCurrentPage(Context aContext) {
        return _currentPage;
    }

    public void setCurrentPage(int aPage) {
        _currentPage = aPage;
    }
}
