package com.ralvavan.dp.reader.model.gui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's menu bar: where it sits, how it looks and its items.
 */
public class MenuBarDescription {

    /**
     * Top unless the descriptor says otherwise.
     */
    private int _position = 1;
    private boolean _enable = true;
    private boolean _translucent;
    private final List<MenuBarItemDescription> _items = new ArrayList<>();

    /**
     * Reads a descriptor's menu bar: "position" (1 top, the default; 0 bottom), "enable" (default
     * true), "translucent" and "items"; without one, an enabled top bar with no items.
     */
    @NonNull
    public static MenuBarDescription fromJson(@NonNull Context aContext, @Nullable JSONObject aJson, File aFolder) throws JSONException {
        MenuBarDescription bar = new MenuBarDescription();
        if (aJson != null) {
            // A missing or non-numeric "position" falls back to the top.
            bar._position = aJson.optInt("position", 1);
            bar._enable = aJson.optBoolean("enable", true);
            bar._translucent = aJson.optBoolean("translucent");
            JSONArray items = aJson.optJSONArray("items");
            // A missing or non-array "items" gives no items. An entry that is not an object throws
            // JSONException and fails the whole bar.
            for (int i = 0; items != null && i < items.length(); i++) {
                bar._items.add(MenuBarItemDescription.fromJson(aContext, items.getJSONObject(i), aFolder));
            }
        }
        return bar;
    }

    /**
     * @return the items, in the descriptor's order.
     */
    public List<MenuBarItemDescription> getItems() {
        // The list itself, so changes made through it change the bar.
        return _items;
    }

    /**
     * @return the first item of the type, null when there is none.
     */
    @Nullable
    public MenuBarItemDescription getItem(int aType) {
        // The first match wins; later items of the same type are only reachable through getItems.
        for (MenuBarItemDescription item : _items) {
            if (item.getType() == aType) {
                return item;
            }
        }
        return null;
    }

    public boolean containsItem(int aType) {
        return getItem(aType) != null;
    }

    /**
     * @return 1 for a bar at the top, 0 at the bottom.
     */
    public int getPosition() {
        return _position;
    }

    public boolean isEnable() {
        return _enable;
    }

    public boolean isTranslucent() {
        return _translucent;
    }
}
