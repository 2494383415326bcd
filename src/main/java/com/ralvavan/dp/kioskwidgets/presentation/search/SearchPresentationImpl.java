/*
 * Routes text searches for issues, titles and categories to the matching manager and relays each
 * asynchronous answer to the caller's listener unchanged. Each manager is injected once through
 * its setter, and a search whose manager was never set throws NullPointerException at the call
 * because the field is used without a check. The three searches share no state beyond these
 * references, and the result list, flags and connection error pass through without filtering.
 */
package com.ralvavan.dp.kioskwidgets.presentation.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.category.interfaces.CategoryManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

public class SearchPresentationImpl implements SearchPresentationInterface {

    /**
     * Set once by setIssueManager and read by searchForIssues; stays null until the setter runs.
     */
    private IssueManagerInterface _issueManager;

    private TitleManagerInterface _titleManager;

    private CategoryManagerInterface _categoryManager;

    /**
     * A second call keeps the first manager and only prints the stack trace of a RuntimeException
     * that is never thrown, so the caller carries on as if the call had worked. The title and
     * category setters follow the same rule.
     */
    @Override
    public void setIssueManager(IssueManagerInterface imi) {
        if (_issueManager == null)
            _issueManager = imi;
        else
            new RuntimeException("KioskKit Issue Manager "
                    + _issueManager.getClass()
                    + " has already been set. Set this manager only once when application is starting.")
                    .printStackTrace();
    }

    @Override
    public void setTitleManager(TitleManagerInterface tmi) {
        if (_titleManager == null)
            _titleManager = tmi;
        else
            new RuntimeException("KioskKit Title Manager "
                    + _titleManager.getClass()
                    + " has already been set. Set this manager only once when application is starting.")
                    .printStackTrace();
    }

    @Override
    public void setCategoryManager(CategoryManagerInterface cmi) {
        if (_categoryManager == null)
            _categoryManager = cmi;
        else
            new RuntimeException(
                    "KioskKit Category Manager "
                            + _categoryManager.getClass()
                            + " has already been set. Set this manager only once when application is starting.")
                    .printStackTrace();
    }

    /**
     * Returns at once: the search term and nbNeeded go to the issue manager unchanged, and the
     * listener is reached later from the manager's callback, not from inside this method.
     */
    @Override
    public void searchForIssues(String searchTerm, int nbNeeded, final SearchEntitiesListener<IssueKiosk> listener) {
        // The anonymous Callback captures the final listener parameter, which is why it is
        // declared final.
        _issueManager.retrieveIssueKioskListBySearchTerm(searchTerm, nbNeeded, new Callback<List<IssueKiosk>>() {
            @Override
            public void callback(@Nullable List<IssueKiosk> entities, int flags, @NonNull ConnectionError connectionError) {
                // A null listener is accepted, and the answer is then dropped with no trace. The
                // title and category searches use the same guard.
                if (listener != null)
                    listener.retrieveEntities(entities, flags, connectionError);
            }
        });
    }

    @Override
    public void searchForTitles(String searchTerm, int nbNeeded, final SearchEntitiesListener<Title> listener) {
        _titleManager.retrieveTitlesBySearchTerm(searchTerm, nbNeeded, new Callback<List<Title>>() {
            @Override
            public void callback(@Nullable List<Title> entities, int flags, @NonNull ConnectionError connectionError) {
                if (listener != null)
                    listener.retrieveEntities(entities, flags, connectionError);
            }
        });
    }

    @Override
    public void searchForCategories(String searchTerm, int nbNeeded, final SearchEntitiesListener<Category> listener) {
        _categoryManager.retrieveCategoriesBySearchTerm(searchTerm, nbNeeded, new Callback<List<Category>>() {
            @Override
            public void callback(@Nullable List<Category> entities, int flags, @NonNull ConnectionError connectionError) {
                if (listener != null)
                    listener.retrieveEntities(entities, flags, connectionError);
            }
        });
    }
}
