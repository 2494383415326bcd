package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.readinghistory.ReadingHistoryService;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

/**
 * The library's content: its titles, and the user's issues page by page.
 */
public interface LibraryControllerInterface {

    /**
     * The title may be null; an error is always given.
     */
    interface LibraryTitleListener {
        void onTitleGot(@Nullable Title title, @NonNull ConnectionError error);
    }

    /**
     * Told of the issues loaded so far (the downloaded ones among them in myBooks) and of whether
     * more pages follow.
     */
    interface PaginatedListener {
        void onIssueListGot(List<StoreKitItem> myBooks, List<StoreKitItem> library, int flags, ConnectionError error);

        void onMoreToLoadChanged(boolean moreToLoad);
    }

    void getTitle(String titleBundleID, LibraryTitleListener listener);

    /**
     * Asks for the next page of at most limit issues of the listed titles. The answer goes to
     * onIssueListGot, and whether pages remain goes to onMoreToLoadChanged.
     */
    void getNextPage(List<String> titleIdList, int limit, PaginatedListener listener);

    /**
     * Loads, in one go, the pages before the current one.
     */
    void getAllPreviousPages(List<String> titleIdList, int limit, PaginatedListener listener);

    /**
     * Answers through onAllTitlesGot.
     */
    void getAllTitles(TitlesControllerInterface.TitleControllerListener listener);

    void getReadingHistoryIds(ReadingHistoryService.OnHistoryIdsRetrieveListener listener);
}
