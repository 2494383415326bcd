package com.ralvavan.dp.kioskkit.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.request.manager.CatalogueRequestManager;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.SafeHandler;
import com.ralvavan.utils.service.error.ConnectionError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The catalogue entities of one kind (titles, issues, products) held on the device, and the
 * backend queries that fetch them. Every entity the backend answers is kept by its id (the request
 * cache) and every query's answer as its ids in order (the queries cache), in a file of the app's
 * cache dir, so they outlive the app.
 * <p>
 * A query is answered with FLAG_CACHE from what is held (flag 1, with FLAG_MORE_CALLS when the
 * backend is asked too), then with FLAG_WEBSERVICE from the backend (flag 2), or its error (flag
 * 2, no list). A full page adds FLAG_MORE_TO_LOAD. With FLAG_OPTION_IGNORE_NULL_CACHE and the
 * backend asked, nothing held gives no cache answer. Answers come on the main thread.
 */
public class CachedCatalogue {

    /** Builds an entity from the backend's map of it. */
    public interface Parser<T> {
        T parse(Map<String, Object> map);
    }

    /**
     * One shared instance; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final Context _context;
    private final String _listKey;
    private final File _file;
    /**
     * Read from the file on first use (see held()). Every path that reaches it holds this object's
     * lock.
     */
    private Held _held;

    /** What is held: entities by id, the ids each query answered. */
    private static class Held {
        /**
         * Keyed by id text. A query's ids may name entities that have since been replaced or
         * cleared.
         */
        Map<String, Map<String, Object>> entities = new HashMap<>();
        Map<String, List<String>> queries = new HashMap<>();
    }

    /**
     * @param listKey the key of the backend answers' list (e.g. "titles"); names the file too
     */
    public CachedCatalogue(@NonNull Context context, @NonNull String listKey) {
        _context = context.getApplicationContext();
        _listKey = listKey;
        // Instances with the same listKey write the same file, each saving its own copy of what it
        // holds.
        _file = new File(_context.getCacheDir(), "catalogue-" + listKey + ".json");
    }

    /**
     * Answers a query of the service (see the class comment).
     *
     * @param ids   the entities asked for by id (answered from the cache with those held), or null
     *              for a query answered from the cache as the same query was last
     * @param limit the page's size, or -1
     */
    public synchronized <T> void retrieve(int flags, @NonNull CCService service, @NonNull Map<String, Object> payload, @Nullable List<String> ids,
                                          final int limit, @NonNull final Parser<T> parser, @NonNull final Callback<List<T>> callback) {
        final boolean web = (flags & Callback.FLAG_WEBSERVICE) != 0;
        // TreeMap sorts the payload keys, so the same payload gives the same key whatever the
        // map's order. For example: SEARCH{"entity":"titles","limit":5,"term":"x"}. Nested maps
        // are not sorted.
        final String key = service.name() + GSON.toJson(new TreeMap<>(payload));
        if ((flags & Callback.FLAG_CACHE) != 0) {
            // With ids, those ids are looked up. Otherwise the ids last answered for this key are
            // used, or null if the query was never answered.
            List<String> heldIds = ids != null ? ids : held().queries.get(key);
            final List<T> list = parse(heldIds == null ? null : entities(heldIds), parser);
            // For ids, "nothing held" means none was found. For a query, it means never answered:
            // a query answered with an empty list still counts as held.
            boolean nothingHeld = ids != null ? list.isEmpty() : heldIds == null;
            // The cache answer is skipped only when nothing is held, the backend is asked, and
            // FLAG_OPTION_IGNORE_NULL_CACHE is set.
            if (!nothingHeld || !web || (flags & Callback.FLAG_OPTION_IGNORE_NULL_CACHE) == 0) {
                final int cacheFlags = Callback.FLAG_CACHE | (web ? Callback.FLAG_MORE_CALLS : 0) | moreToLoad(list, limit);
                // Posted rather than called, so it comes after retrieve has returned.
                SafeHandler.getInstance().createHandler().post(() -> callback.callback(list, cacheFlags, ConnectionError.NO_ERROR));
            }
        }
        // Without FLAG_WEBSERVICE only the cache answers. With neither flag there is no answer at
        // all.
        if (!web) {
            return;
        }
        // A search is asked of the backend alone: only the entities it finds are kept.
        final boolean isQuery = ids == null && service != CCService.SEARCH;
        // The lock is released before the answer arrives; keep takes it again.
        new CatalogueRequestManager(ConnectionManager.getInstance(_context)).request(service, payload, (response, code, error) -> {
            if (!ConnectionError.isSuccess(error)) {
                // A failed request leaves the held data unchanged and answers a null list without
                // FLAG_MORE_CALLS.
                callback.callback(null, Callback.FLAG_WEBSERVICE, error);
                return;
            }
            // A missing or non-list answer under _listKey gives an empty list, and for a query
            // that empty list replaces the earlier ids.
            List<Map<String, Object>> maps = keep(key, isQuery, response.get(_listKey));
            List<T> list = parse(maps, parser);
            // With limit 20, an answer of 20 sets FLAG_MORE_TO_LOAD and an answer of 19 does not.
            callback.callback(list, Callback.FLAG_WEBSERVICE | moreToLoad(list, limit), ConnectionError.NO_ERROR);
        });
    }

    /**
     * Answers the entities with these ids (those found) from the service, which takes "ids".
     */
    public <T> void retrieveByIds(int flags, @NonNull CCService service, @NonNull List<String> ids, @NonNull Parser<T> parser,
                                  @NonNull Callback<List<T>> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("ids", ids);
        // The ids serve both as the payload and as the cache lookup.
        retrieve(flags, service, payload, ids, Callback.NO_LIMIT, parser, callback);
    }

    /**
     * Answers the entity with that id from the service, which takes "ids": null when none is held,
     * or with NotFoundError when the backend has none.
     */
    public <T> void retrieveById(int flags, @NonNull CCService service, @NonNull String id, @NonNull Parser<T> parser,
                                 @NonNull final Callback<T> callback) {
        retrieveByIds(flags, service, Collections.singletonList(id), parser, (list, answerFlags, error) -> {
            if (list != null && !list.isEmpty()) {
                callback.callback(list.get(0), answerFlags, error);
            } else if (list != null && (answerFlags & Callback.FLAG_WEBSERVICE) != 0) {
                callback.callback(null, answerFlags, ConnectionManager.getInstance(_context).getErrorFactory()
                        .getError(ConnectionError.ConnectionErrorType.NotFoundError, 404));
            } else {
                // Failed requests arrive with a null list; their error is passed on.
                callback.callback(null, answerFlags, error);
            }
        });
    }

    /**
     * Answers at most nbNeeded entities of this kind whose name holds the term, from the backend.
     */
    public <T> void search(String searchTerm, int nbNeeded, @NonNull Parser<T> parser, @NonNull Callback<List<T>> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("entity", _listKey);
        payload.put("term", searchTerm);
        payload.put("limit", nbNeeded);
        // Backend only, so there is no cache answer. With SEARCH and no ids, the found entities
        // are kept but no query ids are stored.
        retrieve(Callback.FLAG_WEBSERVICE, CCService.SEARCH, payload, null, Callback.NO_LIMIT, parser, callback);
    }

    /** Empties the request cache (the entities). */
    public synchronized void invalidateEntities() {
        // The queries still name these ids, so their cache answers miss them until they are
        // fetched again.
        held().entities.clear();
        save();
    }

    /** Empties the queries cache. */
    public synchronized void invalidateQueries() {
        // Entities stay. Each query then counts as nothing held until it is asked again.
        held().queries.clear();
        save();
    }

    private static int moreToLoad(List<?> list, int limit) {
        // A limit of 0 or less never sets the flag.
        return limit > 0 && list.size() >= limit ? Callback.FLAG_MORE_TO_LOAD : 0;
    }

    /**
     * A null list gives an empty list, so callers always get a list.
     */
    private static <T> List<T> parse(@Nullable List<Map<String, Object>> maps, Parser<T> parser) {
        List<T> list = new ArrayList<>();
        if (maps != null) {
            for (Map<String, Object> map : maps) {
                list.add(parser.parse(map));
            }
        }
        return list;
    }

    private List<Map<String, Object>> entities(List<String> ids) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (String id : ids) {
            // Ids not held are skipped, so the answer may be shorter than ids; the order of ids is
            // kept.
            if (held().entities.containsKey(id)) {
                maps.add(held().entities.get(id));
            }
        }
        return maps;
    }

    /** Keeps a backend answer's entities (and, for a query, their ids); returns them. */
    @SuppressWarnings("unchecked")
    private synchronized List<Map<String, Object>> keep(String key, boolean isQuery, Object answer) {
        // The elements are taken to be maps without checking. An answer that is not a list gives
        // an empty list.
        List<Map<String, Object>> maps = answer instanceof List ? (List<Map<String, Object>>) answer : new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            // An entity with no "id" is stored under "null".
            ids.add(String.valueOf(map.get("id")));
            // A later answer replaces an entity with the same id as a whole.
            held().entities.put(String.valueOf(map.get("id")), map);
        }
        if (isQuery) {
            held().queries.put(key, ids);
        }
        // Every answer rewrites the whole file.
        save();
        return maps;
    }

    /**
     * Not synchronized itself; every caller holds this object's lock.
     */
    private Held held() {
        if (_held == null) {
            _held = new Held();
            // With no file, an empty Held is used.
            if (_file.isFile()) {
                try {
                    Held read = GSON.fromJson(new String(Files.readAllBytes(_file.toPath()), StandardCharsets.UTF_8), Held.class);
                    // An empty file yields null, and a field written as null stays null. In either
                    // case the empty Held is kept.
                    if (read != null && read.entities != null && read.queries != null) {
                        _held = read;
                    }
                } catch (IOException | RuntimeException e) {
                    Logger.getInstance().log(LoggerInterface.Priority.WARN, "CachedCatalogue", "Unreadable cache " + _file, e);
                }
            }
        }
        return _held;
    }

    private void save() {
        try {
            // Files.write replaces the whole file. If it fails, the failure is logged and memory
            // stays ahead of the file until the next save.
            Files.write(_file.toPath(), GSON.toJson(held()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.getInstance().log(LoggerInterface.Priority.WARN, "CachedCatalogue", "Cache not saved " + _file, e);
        }
    }
}
