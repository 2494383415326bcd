package com.ralvavan.storekit.data.cellviewDTO;

import java.util.Objects;

/**
 * Base of the cells' data: the id of what the cell shows. Cells of the same class with the same id
 * are equal (subclasses add their own fields).
 */
public class StoreKitCellViewDTO {

    private final String _id;

    public StoreKitCellViewDTO(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    @Override
    public boolean equals(Object o) {
        // An exact class match, not instanceof, so a subclass never equals its base even with the
        // same id. Subclasses rely on this before casting.
        return o != null && o.getClass() == getClass() && Objects.equals(_id, ((StoreKitCellViewDTO) o)._id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_id);
    }
}
