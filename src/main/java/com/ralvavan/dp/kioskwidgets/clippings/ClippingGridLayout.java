/*
 * Lists, through a ClippingAdapter, what the controller returns for the shown directory, and acts
 * as its own item-click and multi-choice listener. Taps are passed to the listener as a folder or
 * a clip. A long press enters modal multiple choice, and its action items work on the checked
 * positions. After each change on disk (delete, move, new folder), showDirectory lists the same
 * directory again so the adapter matches the files. The shown directory is never null after
 * construction, since showDirectory replaces null with the main directory.
 */
package com.ralvavan.dp.kioskwidgets.clippings;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralvavan.kiosk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a directory's folders and clips. A tap opens a folder or a clip; a long press starts
 * the selection, whose action mode deletes, selects all, moves to a folder or makes a folder of
 * the selected clips.
 */
public class ClippingGridLayout extends GridView implements AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener {

    /**
     * Told of the selection's action mode when its menu is made, and of the folder or clip tapped.
     */
    public interface OnClippingGridLayoutListener {
        /**
         * Called once the clip menu has been inflated into this mode's menu.
         */
        void onCreateClippingMenu(ActionMode mode);

        void onShowFolder(ClippingDirectory clippingDirectory);

        void onShowClipping(ClippingClip clipping);
    }

    private final ClippingBrowserController _controller;
    private final OnClippingGridLayoutListener _listener;
    private final ClippingAdapter _adapter;
    /**
     * The directory listed now; move and delete list it again after their changes.
     */
    private ClippingDirectory _directory;

    public ClippingGridLayout(Context context, ClippingBrowserController controller, OnClippingGridLayoutListener listener) {
        super(context);
        _controller = controller;
        _listener = listener;
        _adapter = new ClippingAdapter(controller);
        setAdapter(_adapter);
        // With AUTO_FIT and STRETCH_COLUMN_WIDTH, the column count follows the column width the
        // browser sets, and any width left over goes to the columns.
        setNumColumns(AUTO_FIT);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // In modal multiple choice, a long press checks an item and starts the action mode driven
        // by the MultiChoiceModeListener methods below.
        setChoiceMode(CHOICE_MODE_MULTIPLE_MODAL);
        setMultiChoiceModeListener(this);
        setOnItemClickListener(this);
        showDirectory(null);
    }

    ClippingAdapter getClippingAdapter() {
        return _adapter;
    }

    ClippingDirectory getDirectory() {
        return _directory;
    }

    boolean isMainDirectoryShown() {
        return _controller.isMainDirectory(_directory);
    }

    /**
     * @param directory the directory to show, null for the main one
     */
    void showDirectory(@Nullable ClippingDirectory directory) {
        _directory = directory == null ? _controller.getMainDirectory() : directory;
        // Each call asks the controller for a new listing, which is how moves and deletes reach
        // the grid.
        _adapter.setItems(_controller.list(_directory));
    }

    /**
     * Asks the new folder's name, makes it in the main directory and moves the clips into it.
     */
    void createFolder(final List<ClippingClip> clips) {
        final EditText name = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.stitch_afdpkw_clipping_menu_longclick_create_directory)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ClippingDirectory folder = _controller.createDirectory(name.getText().toString());
                    // A null from the controller means the folder was not made, so nothing is
                    // moved.
                    if (folder == null) {
                        Toast.makeText(getContext(), R.string.clipping_folder_not_created, Toast.LENGTH_LONG).show();
                    } else {
                        // move() also lists the shown directory again, so a new folder made with
                        // no clips still shows up.
                        move(clips, folder);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void move(List<ClippingClip> clips, ClippingDirectory folder) {
        for (ClippingClip clip : clips) {
            _controller.move(clip, folder);
        }
        // Listing once after all the moves drops the moved clips from the shown directory.
        showDirectory(_directory);
    }

    /**
     * Asks to which folder (or the main directory) the clips go, other than the one shown.
     */
    private void chooseFolder(final List<ClippingClip> clips) {
        final List<ClippingDirectory> folders = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // From inside a folder, the main directory is offered as the first choice.
        if (!isMainDirectoryShown()) {
            folders.add(_controller.getMainDirectory());
            names.add(getContext().getString(R.string.clippings));
        }
        // The candidates are only the main directory's folders, since folders are one level deep;
        // the folder shown now is left out by comparing its File.
        for (Object item : _controller.list(_controller.getMainDirectory())) {
            if (item instanceof ClippingDirectory && !((ClippingDirectory) item).getFolder().equals(_directory.getFolder())) {
                folders.add((ClippingDirectory) item);
                names.add(((ClippingDirectory) item).getName());
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.clipping_move_to_folder)
                .setItems(names.toArray(new String[0]), (dialog, which) -> move(clips, folders.get(which)))
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Anything that is not a directory is taken to be a clip.
        Object item = _adapter.getItem(position);
        if (item instanceof ClippingDirectory) {
            _listener.onShowFolder((ClippingDirectory) item);
        } else {
            _listener.onShowClipping((ClippingClip) item);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start.
        mode.getMenuInflater().inflate(R.menu.clipping_menu, menu);
        _listener.onCreateClippingMenu(mode);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Folders are one level deep.
        menu.findItem(R.id.clipping_item_create_folder).setVisible(isMainDirectoryShown());
        return true;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title is the number of checked items, e.g. "3" once three cells are checked.
        mode.setTitle(String.valueOf(getCheckedItemCount()));
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clipping_item_select) {
            // Checking every position keeps the mode open and fires onItemCheckedStateChanged for
            // each one, so the title ends at the item count.
            for (int position = 0; position < _adapter.getCount(); position++) {
                setItemChecked(position, true);
            }
            return true;
        }
        // selected keeps folders and clips for deletion; clips keeps only clips, because only
        // clips are moved or gathered into a new folder.
        List<Object> selected = new ArrayList<>();
        List<ClippingClip> clips = new ArrayList<>();
        // The array can hold positions that were unchecked, with the value false, so only true
        // values count.
        SparseBooleanArray checked = getCheckedItemPositions();
        for (int index = 0; index < checked.size(); index++) {
            if (checked.valueAt(index)) {
                Object selectedItem = _adapter.getItem(checked.keyAt(index));
                selected.add(selectedItem);
                if (selectedItem instanceof ClippingClip) {
                    clips.add((ClippingClip) selectedItem);
                }
            }
        }
        // The checked positions were collected above, so the mode can end before the action runs.
        mode.finish();
        if (id == R.id.clipping_item_delete) {
            for (Object selectedItem : selected) {
                _controller.delete(selectedItem);
            }
            // The directory is listed once, after all the deletions.
            showDirectory(_directory);
        } else if (id == R.id.clipping_item_move_to_folder) {
            chooseFolder(clips);
        } else if (id == R.id.clipping_item_create_folder) {
            // This item is offered only while the main directory is shown (see
            // onPrepareActionMode).
            createFolder(clips);
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
