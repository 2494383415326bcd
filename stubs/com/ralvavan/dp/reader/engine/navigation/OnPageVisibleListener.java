// Stand-in for the reader's document engine (not rebuildable): how it reports the page shown.
package com.ralvavan.dp.reader.engine.navigation;

import com.ralvavan.dp.reader.engine.ReaderView;

/**
 * Informed, through {@link com.ralvavan.events.DispatchListenersManager}, each time the reader
 * shows another page.
 */
public interface OnPageVisibleListener {

    /**
     * @param aReaderView     the reader showing the page
     * @param aArticleIndex   the index of the article the page belongs to
     * @param aPosition       the page's position in that article
     * @param aSpreadPosition the page's position in the spread shown
     */
    void onPageVisible(ReaderView aReaderView, int aArticleIndex, int aPosition, int aSpreadPosition);
}
