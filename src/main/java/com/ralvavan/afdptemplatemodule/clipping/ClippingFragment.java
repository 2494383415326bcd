/*
 * Hosts a clipping browser: it builds a ClippingBrowserLayout over a controller rooted at the
 * folder where the clipping tool saves its output, styles the layout, and returns it as the
 * fragment's view. Directory navigation lives in the layout. Each directory change (onShowFolder,
 * onBackPressed) invalidates the options menu, so onPrepareOptionsMenu shows the add-folder item
 * only while the main directory is shown. Tapping a clip opens ClipDetailActivity with request
 * code 2. A matching result opens that clip in the reader through the IssueController that the
 * host activity supplies via IClippingListener. The controller is destroyed in onStop.
 */
package com.ralvavan.afdptemplatemodule.clipping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskwidgets.clippings.ClipDetailActivity;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingAdapter;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingBrowserController;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingBrowserLayout;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingClip;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingDirectory;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingFileItem;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingGridLayout;
import com.ralvavan.dp.kioskwidgets.issues.IssueController;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.engine.clipping.ClippingToolActivity;

public class ClippingFragment extends Fragment implements ClippingGridLayout.OnClippingGridLayoutListener {

    public final static String CLIPPING_FRAGMENT_TAG = "ClippingFragmentTag";
    /**
     * Set only when the attaching context implements IClippingListener. When it stays null,
     * startReaderFromClipping does nothing.
     */
    private IClippingListener _iClippingListener;
    protected ClippingBrowserController _clippingController;
    protected ClippingBrowserLayout _clippingLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IClippingListener) {
            _iClippingListener = (IClippingListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onPrepareOptionsMenu, and the add-folder item would never appear.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The controller is created anew on each view creation and rooted at the parent directory
        // of the clipping tool's output media file, so the browser lists the folder where new
        // clips land.
        _clippingController = ClippingBrowserController.getControllerFromPath(getActivity(), ClippingToolActivity.getOutputClippingMediaFile(getActivity()).getParent());

        _clippingLayout = new ClippingBrowserLayout(getActivity(), _clippingController, this);
        _clippingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Grid items are the cover grid height divided by 1.7 and truncated; for example, a 340 px
        // dimension gives (int)(340 / 1.7) = 200 px. The vertical-cover dimension is used when
        // KioskParams reports vertical covers.
        float divideFactor = 1.7F;
        int gridItemHeight = (int) (getResources().getDimensionPixelSize(KioskParams.isIssueViewCoverVertical(getActivity()) ? R.dimen.grid_issue_layout_height_vertical_cover : R.dimen.grid_issue_layout_height_default_cover) / divideFactor);
        _clippingLayout.setGridItemHeight(gridItemHeight);
        _clippingLayout.setBestGridItemWidth(getResources().getDimensionPixelSize(R.dimen.grid_issue_layout_width));
        // Called for each clipping item the adapter initializes, so every item gets the same text
        // colors, checked icon and background.
        _clippingLayout.setOnInitClippingItemListener(new ClippingAdapter.OnInitClippingItemListener() {
            @Override
            public void onInitClippingItem(ClippingFileItem clippingFileItem) {
                clippingFileItem.setFileNameTextColor(getResources().getColor(R.color.clipping_item_text_color));
                clippingFileItem.setFileDateTextColor(getResources().getColor(R.color.clipping_item_text_color));
                clippingFileItem.setCheckedViewDrawable(KioskParams.getClippingItemCheckedIcon(getActivity()));
                clippingFileItem.setBackgroundItemDrawable(KioskParams.getClippingItemBackground(getActivity()));
            }
        });
        _clippingLayout.setHeaderTextColor(getResources().getColor(R.color.clipping_item_text_color));

        // Set the default clipping main helper.
        _clippingLayout.setMainDirectoryTextHelperResource(R.string.afdptek_clipping_had_not_created_clip);
        // The main directory and subdirectories use different empty-state texts, but both use the
        // same helper color.
        _clippingLayout.setDirectoryTextHelperResource(R.string.afdptek_clipping_had_no_clip);
        _clippingLayout.setMainDirectoryTextHelperColor(getResources().getColor(R.color.clipping_main_directory_helper_text_color));
        _clippingLayout.setDirectoryTextHelperColor(getResources().getColor(R.color.clipping_main_directory_helper_text_color));
        _clippingLayout.setBackgroundResource(R.drawable.afdptek_app_background_repeat);
        return _clippingLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches startActivityForResult in onShowClipping. Result code 2 means the
        // detail screen asked to open the reader, and the clip comes back under "GoToReader". Any
        // other result is ignored.
        if (requestCode == 2 && resultCode == 2) {
            startReaderFromClipping((ClippingClip) data.getSerializableExtra("GoToReader"));
        }
    }

    //*************************************************************************
    //************************************************************** MENU ACTIONS
    //*************************************************************************

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item is added only when absent, so a repeated menu creation does not duplicate it.
        // Order 65536 sets its position among the other items.
        if (menu.findItem(R.id.actionbar_item_clipping_fragment_actionbar_add_folder) == null) {
            Drawable icon = KioskUtils.createDrawableIcon(getActivity(), R.drawable.afdpkw_actionbar_ic_clipping_addfolder_normal);
            menu.add(0, R.id.actionbar_item_clipping_fragment_actionbar_add_folder, 65536, R.string.stitch_afdpkw_clipping_menu_longclick_create_directory)
                    .setIcon(icon)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is expected to exist because onCreateOptionsMenu adds it.
        MenuItem menuItem = menu.findItem(R.id.actionbar_item_clipping_fragment_actionbar_add_folder);
        boolean isMenuItemVisible = menuItem.isVisible();
        // Before the view exists the layout is null and counts as the main directory. The item
        // stays visible only if it was already visible and the main directory is shown.
        boolean displayAddFolderMenu = _clippingLayout == null || _clippingLayout.isMainDirectoryShown();
        menuItem.setVisible(isMenuItemVisible && displayAddFolderMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_clipping_fragment_actionbar_add_folder) {
            _clippingLayout.createFolder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //*************************************************************************
    //******************************************************** LIFE CYCLE EVENTS
    //*************************************************************************

    @Override
    public void onStop() {
        super.onStop();
        // Releases the controller built in onCreateView.
        _clippingController.destroyController();
    }


    //*************************************************************************
    //************************************ ClippingGridLayout.OnClippingGridLayoutListener EVENT
    //*************************************************************************

    @Override
    @SuppressLint("NewApi")
    public void onCreateClippingMenu(final ActionMode mode) {

        // Each of the four contextual items gets its icon replaced. The ids must be present in the
        // action mode's menu, since findItem results are used without a null check.
        MenuItem deleteMenuItem = mode.getMenu().findItem(R.id.clipping_item_delete);
        Drawable deleteIcon = KioskUtils.createDrawableIcon(getActivity(), R.drawable.afdpkw_actionbar_ic_clipping_trash_normal);
        deleteMenuItem.setIcon(deleteIcon);

        MenuItem selectMenuItem = mode.getMenu().findItem(R.id.clipping_item_select);
        Drawable selectIcon = KioskUtils.createDrawableIcon(getActivity(), R.drawable.afdpkw_actionbar_ic_clipping_selectall_normal);
        selectMenuItem.setIcon(selectIcon);

        MenuItem moveMenuItem = mode.getMenu().findItem(R.id.clipping_item_move_to_folder);
        Drawable moveIcon = KioskUtils.createDrawableIcon(getActivity(), R.drawable.afdptek_actionbar_ic_clipping_moveto_normal);
        moveMenuItem.setIcon(moveIcon);

        MenuItem createFolderItem = mode.getMenu().findItem(R.id.clipping_item_create_folder);
        Drawable createFolderIcon = KioskUtils.createDrawableIcon(getActivity(), R.drawable.afdpkw_actionbar_ic_clipping_addfolder_normal);
        createFolderItem.setIcon(createFolderIcon);

    }


    @Override
    public void onShowFolder(ClippingDirectory clippingDirectory) {
        _clippingLayout.showDirectory(clippingDirectory);

        // Forces onPrepareOptionsMenu to run again, which hides the add-folder item now that a
        // subdirectory is shown.
        getActivity().supportInvalidateOptionsMenu();
    }

    //*************************************************************************
    //******************************************************** CLICK CALLBACKS
    //*************************************************************************

    @Override
    public void onShowClipping(ClippingClip clipping) {
        Intent intent = new Intent(getActivity(), ClipDetailActivity.class);
        intent.putExtra("ExClippingClip", clipping);

        // Request code 2 is checked again in onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void startReaderFromClipping(ClippingClip clip) {
        if (_iClippingListener != null) {

            // The issue is looked up by the clip's issue id. When it is not found, nothing
            // happens.
            IssueKiosk issueKiosk = _iClippingListener.getIssueController().getIssueKiosk(clip.getIssueId());

            if (issueKiosk != null) {
                // Opens the reader on the best CONTENT source, positioned at the clip's location
                // map.
                SourceInfo bestSource = IssueController.getBestSource(getActivity(), issueKiosk, SourceInfo.SourceType.CONTENT);
                String sourceId = bestSource.getId();
                _iClippingListener.getIssueController().read(getActivity(), issueKiosk, sourceId, clip.getLocationMap());
            }

        }
    }

    /**
     * Returns true when it consumed the back press by going from a subdirectory back to the main
     * directory. False means the host should handle the back press itself.
     */
    public boolean onBackPressed() {
        if (!_clippingLayout.isMainDirectoryShown()) {
            _clippingLayout.showMainDirectory();
            getActivity().supportInvalidateOptionsMenu();
            return true;
        }
        return false;
    }

    /**
     * Implemented by the host activity to give this fragment access to the IssueController.
     */
    public interface IClippingListener {
        IssueController getIssueController();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;
        // Fades in (alpha 0 to 1) or out (1 to 0) over 500 ms, whatever transit or nextAnim say.
        if (enter) {
            anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(500);
        } else {
            anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(500);
        }

        return anim;
    }
}
