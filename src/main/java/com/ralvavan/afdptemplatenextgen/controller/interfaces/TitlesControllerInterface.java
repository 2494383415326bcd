/*
 * Declares only the listener that receives the library's titles: per its annotations, the list may
 * be null but the error is never null.
 */
package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

/**
 * The titles of the library.
 */
public interface TitlesControllerInterface {

    interface TitleControllerListener {
        void onAllTitlesGot(@Nullable List<Title> titles, int flags, @NonNull ConnectionError error);
    }
}
