/*
 * Stacks a header text over a frame that holds the clip grid and a helper text, which the grid
 * uses as its empty view, so the helper shows only while the shown directory lists nothing. The
 * header and helper both depend on whether the main directory is shown. Every setter that changes
 * a helper text or colour, and every change of directory, calls update() to work them out again.
 * Moving between directories goes through showDirectory, which hands the directory to the grid
 * before update reads the grid's state back.
 */
package com.ralvavan.dp.kioskwidgets.clippings;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.kiosk.R;

import java.util.ArrayList;

/**
 * Browses the clip folder: the directory's name over the grid of its folders and clips, or a
 * helper text when it is empty. It opens on the main directory.
 */
public class ClippingBrowserLayout extends LinearLayout {

    private final ClippingGridLayout _grid;
    private final TextView _header;
    private final TextView _helper;
    /**
     * Helper text resource ids stay 0 until a setter runs, and update() turns 0 into an empty
     * helper.
     */
    private int _mainDirectoryTextHelperResource;
    private int _directoryTextHelperResource;
    /**
     * Helper colours stay 0 until set, and 0 as an ARGB colour is fully transparent.
     */
    private int _mainDirectoryTextHelperColor;
    private int _directoryTextHelperColor;

    public ClippingBrowserLayout(Context context, ClippingBrowserController controller, ClippingGridLayout.OnClippingGridLayoutListener listener) {
        super(context);
        setOrientation(VERTICAL);
        _header = new TextView(context);
        _header.setPadding(16, 16, 16, 16);
        addView(_header);
        FrameLayout content = new FrameLayout(context);
        // A height of 0 with a weight of 1 makes the frame take all the height left below the
        // header.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        _grid = new ClippingGridLayout(context, controller, listener);
        content.addView(_grid);
        _helper = new TextView(context);
        _helper.setGravity(Gravity.CENTER);
        content.addView(_helper);
        // While its adapter is empty, the grid shows the helper in its own place.
        _grid.setEmptyView(_helper);
        // The grid already listed the main directory in its own constructor; this fills the header
        // and helper to match.
        update();
    }

    public void setGridItemHeight(int height) {
        // The adapter that builds the cells holds their height.
        _grid.getClippingAdapter().setItemHeight(height);
    }

    public void setBestGridItemWidth(int width) {
        // The grid's columns are auto-fit and stretched, so this width decides how many columns
        // fit, and any space left widens them to fill the row.
        _grid.setColumnWidth(width);
    }

    public void setOnInitClippingItemListener(ClippingAdapter.OnInitClippingItemListener listener) {
        _grid.getClippingAdapter().setOnInitClippingItemListener(listener);
    }

    public void setHeaderTextColor(int color) {
        _header.setTextColor(color);
    }

    /**
     * @param resource the text shown when the main directory holds nothing
     */
    public void setMainDirectoryTextHelperResource(int resource) {
        _mainDirectoryTextHelperResource = resource;
        update();
    }

    /**
     * @param resource the text shown when a folder holds nothing
     */
    public void setDirectoryTextHelperResource(int resource) {
        _directoryTextHelperResource = resource;
        update();
    }

    public void setMainDirectoryTextHelperColor(int color) {
        _mainDirectoryTextHelperColor = color;
        update();
    }

    public void setDirectoryTextHelperColor(int color) {
        _directoryTextHelperColor = color;
        update();
    }

    public boolean isMainDirectoryShown() {
        return _grid.isMainDirectoryShown();
    }

    /**
     * Asks a name and makes an empty folder of the main directory.
     */
    public void createFolder() {
        // With an empty list, the new folder is made and no clips are moved into it.
        _grid.createFolder(new ArrayList<>());
    }

    public void showDirectory(ClippingDirectory directory) {
        _grid.showDirectory(directory);
        // This must follow the grid's change, because update reads the shown directory back from
        // the grid.
        update();
    }

    public void showMainDirectory() {
        // The grid turns null into the controller's main directory.
        showDirectory(null);
    }

    private void update() {
        boolean main = isMainDirectoryShown();
        // The main directory is titled by the fixed clippings string, and any other directory by
        // its folder's name.
        _header.setText(main ? getContext().getString(R.string.clippings) : _grid.getDirectory().getName());
        int text = main ? _mainDirectoryTextHelperResource : _directoryTextHelperResource;
        // A resource of 0 means none was set, so the helper gets an empty text and no lookup is
        // made for id 0.
        _helper.setText(text == 0 ? "" : getContext().getString(text));
        _helper.setTextColor(main ? _mainDirectoryTextHelperColor : _directoryTextHelperColor);
    }
}
