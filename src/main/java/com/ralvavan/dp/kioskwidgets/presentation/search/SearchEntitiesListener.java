package com.ralvavan.dp.kioskwidgets.presentation.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

/**
 * Receives the results of one search request; T is the kind of entity searched for (issue, title
 * or category).
 */
public interface SearchEntitiesListener<T> {

	/**
	 * Called with the entities found by a search, along with the answer's flags (Callback.FLAG_*) and connection error of the request.
	 */
	public void retrieveEntities(@Nullable List<T> entities, int flags, @NonNull ConnectionError connectionError);

}
