package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A title of the catalogue (a newspaper or magazine); its id is also its bundle id. Equal by id,
 * so the cache's and the backend's answers merge in sets.
 */
public class Title extends CatalogueEntity {

    private final String _name;
    private final String _description;
    private final List<String> _headerImages;
    private final Date _creationDate;
    /**
     * Never null: empty when there are no "metadatas".
     */
    private final HashMap<String, Object> _metaDatas = new HashMap<>();

    @SuppressWarnings("unchecked")
    public Title(@NonNull Map<String, Object> map) {
        super(map);
        _name = text(map, "name");
        _description = text(map, "description");
        _headerImages = texts(map, "headerImages");
        _creationDate = date(map, "creationDate");
        // A value that is not a map is ignored. The entries are copied, but the values themselves
        // are shared.
        if (map.get("metadatas") instanceof Map) {
            _metaDatas.putAll((Map<String, Object>) map.get("metadatas"));
        }
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    /** @return the image ids of the title's header. */
    public List<String> getHeaderImages() {
        return _headerImages;
    }

    public Date getCreationDate() {
        return _creationDate;
    }

    /** @return the title's settings (e.g. its covers' "coverWidth" and "coverHeight"). */
    public HashMap<String, Object> getMetaDatas() {
        // Returns the map itself, so changes made through it stay in the title.
        return _metaDatas;
    }
}
