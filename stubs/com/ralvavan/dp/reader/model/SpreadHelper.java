// Stand-in for the reader's document engine (not rebuildable): the page of a spread. The stand-in
// shows one page per spread.
package com.ralvavan.dp.reader.model;

public final class SpreadHelper {

    private SpreadHelper() {
    }

    /**
     * @return the 0-based page index of the page at the position in the spread
     */
    public static int getPageIndex(int aSpread, int aSpreadPosition) {
        return aSpread + aSpreadPosition;
    }
}
