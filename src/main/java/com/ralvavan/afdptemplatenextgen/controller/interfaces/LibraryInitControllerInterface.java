package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import com.ralvavan.afdptemplatenextgen.controller.LibraryInitController;

/**
 * Starts the library: tells which view it opens on (titles, issues or error) and its titles.
 */
public interface LibraryInitControllerInterface {

    /**
     * The listener gets the view type, the titles and the error.
     */
    void initializeLibrary(LibraryInitController.OnLibraryInitializedListener listener);
}
