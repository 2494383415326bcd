/*
 * Tests the search presentation against the test backend's catalogue, searching for issues, titles
 * and categories by term, and checks that a backend failure reaches the listener. Found records
 * the ids from the listener's list and the error it was given, and await waits until the error is
 * set. Waiting on the error works because a successful search also passes a non-null
 * ConnectionError that reports success.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.kioskkit.model.CatalogueEntity;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.presentation.search.SearchEntitiesListener;
import com.ralvavan.dp.kioskwidgets.presentation.search.SearchPresentationInterface;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

public class SearchPresentationTest extends BackendTestBase {

    /** Keeps the ids found (null for no list) and the error. */
    private static class Found<T extends CatalogueEntity> implements SearchEntitiesListener<T> {
        /**
         * Stays null when the listener receives no list, which is how the error test tells a
         * failure from an empty result.
         */
        List<String> ids;
        ConnectionError error;

        @Override
        public void retrieveEntities(List<T> entities, int flags, ConnectionError connectionError) {
            // A null list leaves ids as it was instead of setting an empty list.
            if (entities != null) {
                ids = new ArrayList<>();
                for (T entity : entities) {
                    ids.add(entity.getId());
                }
            }
            error = connectionError;
        }

        Found<T> await() throws InterruptedException {
            idleUntil(() -> error != null);
            return this;
        }
    }

    private final SearchPresentationInterface _search = NextGen.getInstance().getKioskKitPresentationFactory().getSearchPresentation();

    @Test
    public void searchFindsWhatTheCatalogueHoldsForTheTerm() throws Exception {
        Found<IssueKiosk> issues = new Found<>();
        // A limit of 2 for "courier" returns both matching issues, dc-2024-03-12 before
        // dc-2024-03-13.
        _search.searchForIssues("courier", 2, issues);
        assertEquals(Arrays.asList("dc-2024-03-12", "dc-2024-03-13"), issues.await().ids);
        Found<Title> titles = new Found<>();
        // The upper-case term still finds trail-runner, so the match ignores case.
        _search.searchForTitles("RUNNER", 10, titles);
        assertEquals(Collections.singletonList("trail-runner"), titles.await().ids);
        Found<Category> categories = new Found<>();
        // The term "garden" finds the category with id "home", so the match is not made on the id.
        _search.searchForCategories("garden", 10, categories);
        assertEquals(Collections.singletonList("home"), categories.await().ids);
        assertTrue(ConnectionError.isSuccess(categories.error));

        Found<Title> nothing = new Found<>();
        _search.searchForTitles("no such words", 10, nothing);
        // A search that matches nothing gives an empty list, not null.
        assertTrue(nothing.await().ids.isEmpty());
    }

    @Test
    public void searchPassesTheErrorOn() throws Exception {
        // Every search call now fails with HTTP 404, which reaches the listener as NotFoundError
        // with no list.
        backend.register("search", true, call -> {
            throw new Backend.Failure(404, "No search");
        });
        Found<Category> categories = new Found<>();
        _search.searchForCategories("news", 10, categories);
        assertNull(categories.await().ids);
        assertEquals(ConnectionError.ConnectionErrorType.NotFoundError, categories.error.getType());
    }
}
