/*
 * Stands in for the content backend's catalogue (part of the "core" server stand-in, see Backend):
 * titles, issues, categories and subscription offers read from catalogue.json next to this file,
 * search, and each user's library (issues bought, subscriptions held) kept in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The catalogue. Lists are answered under "titles", "issues", "categories" or "products", each
 * entity a map with its "id" (dates in milliseconds). An issue says whether the caller may read it
 * ("acquired": bought, or of a title of a subscription held), an offer whether the caller holds it
 * ("subscribed"). The caller is the session's account ("&lt;connection type&gt; &lt;mail&gt;"), or
 * without one its device ("device &lt;device id&gt;"); a new one's library is empty. Paged
 * answers take "offset" and "limit" (negative: from the start, all).
 */
public class CatalogueServices {

    /** What a user bought: issue ids and offer ids. */
    public static class Library {
        public final Set<String> issues = ConcurrentHashMap.newKeySet();
        public final Set<String> products = ConcurrentHashMap.newKeySet();
    }

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, Map<String, Map<String, Object>>> _catalogue = new HashMap<>();
    private final Map<String, Library> _libraries = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    CatalogueServices(Backend backend, AccountServices accounts) {
        Map<String, Object> data;
        try {
            data = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException("No catalogue", e);
        }
        for (String kind : new String[]{"titles", "issues", "categories", "products"}) {
            Map<String, Map<String, Object>> entities = new LinkedHashMap<>();
            for (Map<String, Object> entity : (List<Map<String, Object>>) data.get(kind)) {
                for (String date : new String[]{"creationDate", "publicationDate"}) {
                    if (entity.get(date) != null) {
                        entity.put(date, LocalDate.parse((String) entity.get(date)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
                    }
                }
                entities.put((String) entity.get("id"), entity);
            }
            _catalogue.put(kind, entities);
        }
        for (Map<String, Object> user : (List<Map<String, Object>>) data.get("users")) {
            AccountServices.Account account = new AccountServices.Account((String) user.get("mail"), "avepublishing", (String) user.get("password"), null);
            accounts.add(account);
            getLibrary(account.type + " " + account.mail).issues.addAll((List<String>) user.get("issues"));
            getLibrary(account.type + " " + account.mail).products.addAll((List<String>) user.get("products"));
        }

        backend.register("title/getAll", true, call -> {
            List<Map<String, Object>> titles = new ArrayList<>(_catalogue.get("titles").values());
            if (Boolean.TRUE.equals(call.data.get("withPurchases"))) {
                Set<Object> bought = ConcurrentHashMap.newKeySet();
                for (Map<String, Object> issue : _catalogue.get("issues").values()) {
                    if (isAcquired(call.session, issue)) {
                        bought.add(issue.get("titleId"));
                    }
                }
                titles.removeIf(title -> !bought.contains(title.get("id")));
            }
            return answer("titles", page(titles, call));
        }).register("title/get", true, call -> answer("titles", byIds("titles", call)))
                .register("issue/getByIds", true, call -> answer("issues", issues(call.session, byIds("issues", call))))
                .register("issue/getPurchased", true, this::purchased)
                .register("search", true, this::search)
                .register("applicationProduct/get", true, call -> answer("products", products(call.session,
                        call.data.get("ids") == null ? new ArrayList<>(_catalogue.get("products").values()) : byIds("products", call))))
                .register("title/subscribe", true, this::subscribe)
                .register("purchase/restore", true, this::restore)
                .register("issue/getSourceByZaveId", true, call -> source(backend, call));
    }

    /**
     * An issue's source for the caller to download, when it may read the issue (else 402): the URL
     * of its reader descriptor (its name as title, its pages, 8 if not given, and its menuBar,
     * articles, toc, bookmarks and theme when given) and the descriptor's MD5.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> source(Backend backend, Backend.Call call) throws Backend.Failure {
        Map<String, Object> issue = _catalogue.get("issues").get(call.text("issueId"));
        if (issue == null || ((List<Map<String, Object>>) issue.get("sources")).stream()
                .noneMatch(source -> call.text("sourceId").equals(source.get("id")))) {
            throw new Backend.Failure(404, "No source " + call.text("sourceId"));
        }
        if (!isAcquired(call.session, issue)) {
            throw new Backend.Failure(402, "Issue not acquired");
        }
        Map<String, Object> descriptor = new HashMap<>();
        descriptor.put("title", issue.get("name"));
        descriptor.put("pages", issue.getOrDefault("pages", 8L));
        for (String key : new String[]{"menuBar", "articles", "toc", "bookmarks", "theme"}) {
            if (issue.get(key) != null) {
                descriptor.put(key, issue.get(key));
            }
        }
        byte[] content = GSON.toJson(descriptor).getBytes(StandardCharsets.UTF_8);
        Map<String, Object> answer = new HashMap<>();
        answer.put("url", backend.publish(content));
        try {
            answer.put("checksum", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** @return the library of the caller ("&lt;connection type&gt; &lt;mail&gt;" or "device &lt;id&gt;"). */
    public Library getLibrary(String owner) {
        return _libraries.computeIfAbsent(owner, key -> new Library());
    }

    private Library getLibrary(Backend.Session session) {
        return getLibrary(session.account != null ? session.account.type + " " + session.account.mail : "device " + session.deviceId);
    }

    private static Map<String, Object> answer(String key, List<Map<String, Object>> list) {
        Map<String, Object> answer = new HashMap<>();
        answer.put(key, list);
        return answer;
    }

    private static int number(Backend.Call call, String key) {
        Object value = call.data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    private static <T> List<T> page(List<T> list, Backend.Call call) {
        int from = Math.min(Math.max(number(call, "offset"), 0), list.size());
        int limit = number(call, "limit");
        return new ArrayList<>(list.subList(from, limit < 0 ? list.size() : Math.min(list.size(), from + limit)));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> byIds(String kind, Backend.Call call) {
        List<Map<String, Object>> found = new ArrayList<>();
        Object ids = call.data.get("ids");
        for (Object id : ids instanceof List ? (List<Object>) ids : Collections.emptyList()) {
            if (_catalogue.get(kind).containsKey(String.valueOf(id))) {
                found.add(_catalogue.get(kind).get(String.valueOf(id)));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private boolean isAcquired(Backend.Session session, Map<String, Object> issue) {
        Library library = getLibrary(session);
        if (library.issues.contains(issue.get("id"))) {
            return true;
        }
        for (String product : library.products) {
            if (((List<String>) _catalogue.get("products").get(product).get("titleIds")).contains(issue.get("titleId"))) {
                return true;
            }
        }
        return false;
    }

    /** @return copies of the issues saying whether the caller may read each. */
    private List<Map<String, Object>> issues(Backend.Session session, List<Map<String, Object>> issues) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> issue : issues) {
            Map<String, Object> copy = new HashMap<>(issue);
            copy.put("acquired", isAcquired(session, issue));
            answer.add(copy);
        }
        return answer;
    }

    private List<Map<String, Object>> products(Backend.Session session, List<Map<String, Object>> products) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> product : products) {
            Map<String, Object> copy = new HashMap<>(product);
            copy.put("subscribed", getLibrary(session).products.contains(product.get("id")));
            answer.add(copy);
        }
        return answer;
    }

    /** The caller's library: issues it may read, of "titleIds" (none: all), by publication date. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> purchased(Backend.Call call) {
        List<Object> titleIds = call.data.get("titleIds") instanceof List ? (List<Object>) call.data.get("titleIds") : Collections.emptyList();
        List<Map<String, Object>> library = new ArrayList<>();
        for (Map<String, Object> issue : _catalogue.get("issues").values()) {
            if (isAcquired(call.session, issue) && (titleIds.isEmpty() || titleIds.contains(issue.get("titleId")))) {
                library.add(issue);
            }
        }
        Comparator<Map<String, Object>> byDate = Comparator.comparing(issue -> (Long) issue.get("publicationDate"));
        library.sort(Boolean.TRUE.equals(call.data.get("ascending")) ? byDate : byDate.reversed());
        return answer("issues", issues(call.session, page(library, call)));
    }

    /** At most "limit" entities of the kind "entity" whose name holds "term" (any case). */
    private Map<String, Object> search(Backend.Call call) throws Backend.Failure {
        String kind = call.text("entity");
        if (!_catalogue.containsKey(kind) || kind.equals("products")) {
            throw new Backend.Failure(400, "Nothing to search for " + kind);
        }
        String term = call.text("term").toLowerCase(Locale.ROOT);
        int limit = number(call, "limit");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entity : _catalogue.get(kind).values()) {
            if (String.valueOf(entity.get("name")).toLowerCase(Locale.ROOT).contains(term) && (limit < 0 || found.size() < limit)) {
                found.add(entity);
            }
        }
        return answer(kind, kind.equals("issues") ? issues(call.session, found) : found);
    }

    /**
     * Gives the caller the offer "offerId" once the store's "receipt" (JSON naming the offer's
     * store item as "productId") checks out; "alreadySubscribed" when it held it.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> subscribe(Backend.Call call) throws Backend.Failure {
        Map<String, Object> product = _catalogue.get("products").get(call.text("offerId"));
        if (product == null) {
            throw new Backend.Failure(404, "Unknown offer");
        }
        if (!((Map<String, Object>) product.get("sku")).get("id").equals(productId(call.text("receipt")))) {
            throw new Backend.Failure(400, "Receipt not for this offer");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("alreadySubscribed", !getLibrary(call.session).products.add(call.text("offerId")));
        return answer;
    }

    /**
     * Gives the caller back the offers whose store item the "receipts" (each a "receipt" as
     * title/subscribe takes it) name; answers them as "offerIds". Receipts naming no offer are
     * left out.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> restore(Backend.Call call) {
        List<Object> offerIds = new ArrayList<>();
        Object receipts = call.data.get("receipts");
        for (Object receipt : receipts instanceof List ? (List<Object>) receipts : Collections.emptyList()) {
            Object productId = productId(String.valueOf(((Map<String, Object>) receipt).get("receipt")));
            for (Map<String, Object> product : _catalogue.get("products").values()) {
                if (((Map<String, Object>) product.get("sku")).get("id").equals(productId)) {
                    getLibrary(call.session).products.add((String) product.get("id"));
                    offerIds.add(product.get("id"));
                }
            }
        }
        return Collections.singletonMap("offerIds", offerIds);
    }

    /** @return the store item ("productId") the store's receipt (JSON) names, or null. */
    @SuppressWarnings("unchecked")
    private static Object productId(String receipt) {
        try {
            Map<String, Object> json = GSON.fromJson(receipt, Map.class);
            return json == null ? null : json.get("productId");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
