package com.ralvavan.dp.kioskwidgets.presentation.search;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.category.interfaces.CategoryManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * Presentation layer of the search: issues, titles or categories for a term, at most nbNeeded.
 */
public interface SearchPresentationInterface {

    /** Sets the IssueManager used; set it only once. */
    void setIssueManager(IssueManagerInterface imi);

    /** Sets the TitleManager used; set it only once. */
    void setTitleManager(TitleManagerInterface tmi);

    /** Sets the CategoryManager used; set it only once. */
    void setCategoryManager(CategoryManagerInterface cmi);

    /**
     * At most nbNeeded issues for the term, given to the listener.
     */
    void searchForIssues(String searchTerm, int nbNeeded, SearchEntitiesListener<IssueKiosk> listener);

    /**
     * At most nbNeeded titles for the term, given to the listener.
     */
    void searchForTitles(String searchTerm, int nbNeeded, SearchEntitiesListener<Title> listener);

    /**
     * At most nbNeeded categories for the term, given to the listener.
     */
    void searchForCategories(String searchTerm, int nbNeeded, SearchEntitiesListener<Category> listener);
}
