/*
 * Stands in for the content backend's store (part of the "core" server stand-in, see Backend): the
 * store models (a store screen's widgets, by key and locale) and the featured items of store pages,
 * read from the data file store.json next to this file.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

/**
 * storeModel/get {"key", "locale"} answers {"storeModel": the key's model in that language, else
 * its first (default) one}; storeModel/getLocalizations {"key"} answers {"storeModels": all of
 * them}; featuredItems/get {"pageInfo", "apiFilter"} answers {"featuredItems": the page's items of
 * that type, every item for an empty type}. An unknown key or page answers 404.
 */
public class StoreModelServices {

    /** The data file, relative to the project's directory (where the tests and the start run). */
    static final String DATA_FILE = "stubs/backend/store.json";

    private final JsonObject _data;

    StoreModelServices(Backend backend) {
        try {
            _data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.register("storeModel/get", false, call -> {
            JsonArray models = find("storeModels", call.text("key"));
            JsonElement model = models.get(0);
            for (JsonElement localized : models) {
                if (localized.getAsJsonObject().get("locale").getAsString().equals(call.text("locale"))) {
                    model = localized;
                }
            }
            return Collections.singletonMap("storeModel", model);
        }).register("storeModel/getLocalizations", false, call ->
                Collections.singletonMap("storeModels", find("storeModels", call.text("key")))
        ).register("featuredItems/get", false, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement item : find("featuredItems", call.text("pageInfo"))) {
                if (call.text("apiFilter").isEmpty() || item.getAsJsonObject().get("type").getAsString().equals(call.text("apiFilter"))) {
                    items.add(item);
                }
            }
            return Collections.singletonMap("featuredItems", items);
        });
    }

    private JsonArray find(String kind, String key) throws Backend.Failure {
        JsonElement found = _data.getAsJsonObject(kind).get(key);
        if (found == null) {
            throw new Backend.Failure(404, "No " + kind + " for " + key);
        }
        return found.getAsJsonArray();
    }
}
