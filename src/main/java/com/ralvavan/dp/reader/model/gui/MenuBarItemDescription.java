package com.ralvavan.dp.reader.model.gui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.ralvavan.dp.reader.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of the reader's menu bar: its type (what it does), title, icon, place and actions.
 */
public class MenuBarItemDescription {

    /** Shows whether the current page is bookmarked; a tap (un)bookmarks it. */
    public static final int TYPE_BOOKMARK = 11;
    /** Opens the table of contents. */
    public static final int TYPE_TABLE_OF_CONTENTS = 20;

    private int _type;
    private String _title;
    private int _groupID = Menu.NONE;
    private int _order = Menu.NONE;
    /**
     * -1 means no icon.
     */
    private int _materialResID = -1;
    private String _imageFilePath;
    private String _selectImageFilePath;
    private int _showAsActionPolicy = MenuItem.SHOW_AS_ACTION_IF_ROOM;
    private final List<String> _aveActions = new ArrayList<>();

    public MenuBarItemDescription() {
    }

    /**
     * Reads an item of a descriptor's menu bar: "type" (required), "title", "group", "order",
     * "icon" (the name of a drawable of the app), "image" and "selectImage" (image files, relative
     * to the folder), "showAsAction" (a MenuItem.SHOW_AS_ACTION_* value) and "actions" (strings).
     */
    static MenuBarItemDescription fromJson(@NonNull Context aContext, @NonNull JSONObject aJson, File aFolder) throws JSONException {
        MenuBarItemDescription item = new MenuBarItemDescription();
        // Throws JSONException when "type" is missing or not a number, which fails the whole bar.
        item._type = aJson.getInt("type");
        // A missing title stays null, and getTitleOrDefault then gives the type's default.
        item._title = aJson.optString("title", null);
        item._groupID = aJson.optInt("group", Menu.NONE);
        item._order = aJson.optInt("order", Menu.NONE);
        String icon = aJson.optString("icon", null);
        if (icon != null) {
            int resID = aContext.getResources().getIdentifier(icon, "drawable", aContext.getPackageName());
            // getIdentifier gives 0 for an unknown name; it is stored as -1, so "no icon" has one
            // value.
            item._materialResID = resID == 0 ? -1 : resID;
        }
        item._imageFilePath = filePath(aJson.optString("image", null), aFolder);
        item._selectImageFilePath = filePath(aJson.optString("selectImage", null), aFolder);
        item._showAsActionPolicy = aJson.optInt("showAsAction", MenuItem.SHOW_AS_ACTION_IF_ROOM);
        JSONArray actions = aJson.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            item._aveActions.add(actions.getString(i));
        }
        return item;
    }

    private static String filePath(String aName, File aFolder) {
        // Null stays null, and an absolute path is kept as given.
        if (aName == null || new File(aName).isAbsolute()) {
            return aName;
        }
        // Example: "star.png" with folder /data/doc gives /data/doc/star.png. With a null folder,
        // the name is kept as given.
        return new File(aFolder, aName).getPath();
    }

    public int getType() {
        return _type;
    }

    public void setType(int aType) {
        _type = aType;
    }

    public int getGroupID() {
        return _groupID;
    }

    public int getOrder() {
        return _order;
    }

    /**
     * @return the title, else the default title of the type ("" for a type without one).
     */
    public String getTitleOrDefault(Context aContext) {
        // An empty title counts as missing.
        if (!TextUtils.isEmpty(_title)) {
            return _title;
        }
        switch (_type) {
            case TYPE_BOOKMARK:
                return aContext.getString(R.string.afdpreadermodel_menubar_bookmark);
            case TYPE_TABLE_OF_CONTENTS:
                return aContext.getString(R.string.afdpreadermodel_menubar_table_of_contents);
            default:
                return "";
        }
    }

    /**
     * @return the drawable of the icon, -1 for none.
     */
    public int getMaterialResID() {
        return _materialResID;
    }

    public String getImageFilePath() {
        return _imageFilePath;
    }

    public String getSelectImageFilePath() {
        return _selectImageFilePath;
    }

    public int getShowAsActionPolicy() {
        return _showAsActionPolicy;
    }

    public List<String> getAveActions() {
        return _aveActions;
    }
}
