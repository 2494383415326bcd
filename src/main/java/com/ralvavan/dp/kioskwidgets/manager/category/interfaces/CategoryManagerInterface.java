package com.ralvavan.dp.kioskwidgets.manager.category.interfaces;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Category;

import java.util.List;

/**
 * The catalogue's categories.
 */
public interface CategoryManagerInterface {

    /** At most nbNeeded categories whose name holds the term, from the backend. */
    void retrieveCategoriesBySearchTerm(String searchTerm, int nbNeeded, Callback<List<Category>> callback);
}
