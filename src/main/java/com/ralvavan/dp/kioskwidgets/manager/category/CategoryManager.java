/*
 * Searches categories by handing the term and the count to a catalogue cache named "categories",
 * which builds each answer into a Category through its map constructor.
 */
package com.ralvavan.dp.kioskwidgets.manager.category;

import android.content.Context;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.service.CachedCatalogue;
import com.ralvavan.dp.kioskwidgets.manager.category.interfaces.CategoryManagerInterface;

import java.util.List;

/**
 * The categories, over the backend's search service.
 */
public class CategoryManager implements CategoryManagerInterface {

    private final CachedCatalogue _categories;

    public CategoryManager(Context context) {
        // Each manager builds its own catalogue under its own name, as IssueManager does with
        // "issues", one per manager instance.
        _categories = new CachedCatalogue(context, "categories");
    }

    @Override
    public void retrieveCategoriesBySearchTerm(String searchTerm, int nbNeeded, Callback<List<Category>> callback) {
        _categories.search(searchTerm, nbNeeded, Category::new, callback);
    }
}
