// Stand-in for the reader's annotations (not rebuildable): the bookmarked pages, kept in memory.
package com.ralvavan.dp.reader.model.annotations;

import com.ralvavan.dp.reader.model.locations.PagePositionLocation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnnotationsManager {

    private final Set<Integer> _bookmarkedPages = new HashSet<>();

    /**
     * @return true when one of the locations is on a bookmarked page.
     */
    public boolean isBookmarkedLocations(List<PagePositionLocation> aLocations) {
        for (PagePositionLocation location : aLocations) {
            if (_bookmarkedPages.contains(location.getPageIndex())) {
                return true;
            }
        }
        return false;
    }

    public void setBookmarked(List<PagePositionLocation> aLocations, boolean aBookmarked) {
        for (PagePositionLocation location : aLocations) {
            if (aBookmarked) {
                _bookmarkedPages.add(location.getPageIndex());
            }
            else {
                _bookmarkedPages.remove(location.getPageIndex());
            }
        }
    }
}
