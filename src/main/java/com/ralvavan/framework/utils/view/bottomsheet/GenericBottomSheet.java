/*
 * A bottom sheet dialog fragment that inflates a layout given by resource id, lets a
 * BottomSheetUpdater fill the inflated view, and expands fully each time it resumes. Only the
 * layout id is saved to instance state and restored in onCreate. The peek height, the hideable
 * flag and the updater are plain fields and fall back to their defaults after recreation. On
 * resume the behavior is taken from the root view's parent and configured, with a callback that
 * dismisses the sheet once it reaches the collapsed state.
 */
package com.ralvavan.framework.utils.view.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class GenericBottomSheet extends BottomSheetDialogFragment {

    public static final String LAYOUT_RES_STATE = "layoutResState";

    @LayoutRes
    private int _layoutRes = 0;
    private boolean _isHideable = true;
    /**
     * With the default of 0, dragging the sheet down to its peek height collapses it, and the
     * callback then dismisses it.
     */
    private int _peekHeight = 0;

    private View _rootView;

    private BottomSheetBehavior _behavior;

    private BottomSheetBehavior.BottomSheetCallback _callback;

    private BottomSheetUpdater _updater;

    public void setLayoutRes(int layoutRes) {
        _layoutRes = layoutRes;
    }

    public void setPeekHeight(int peekHeight) {
        _peekHeight = peekHeight;
    }

    public void setHideable(boolean hideable) {
        _isHideable = hideable;
    }

    public View getRootView() {
        return _rootView;
    }

    public void setBottomSheetUpdater(BottomSheetUpdater updater) {
        _updater = updater;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated sheet takes back its layout here, before onCreateView inflates it.
        if (savedInstanceState != null) {
            _layoutRes = savedInstanceState.getInt(LAYOUT_RES_STATE);
        }

        initializeUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAYOUT_RES_STATE, _layoutRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_layoutRes != 0) {
            _rootView = inflater.inflate(_layoutRes, container, false);

            if (_updater != null) {
                // The updater has to be set before the view is created; one set afterwards never
                // sees this view.
                _updater.initView(_rootView);
            }
        }

        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the behavior is looked up and configured again each time.
        // _rootView must be non-null here, which requires a layout id other than 0.
        initBehavior(_rootView, getDialog());

        // The callback is already registered at this point, but it reacts only to the collapsed
        // state, so expanding does not dismiss the sheet.
        _behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    private void initializeUi() {
        // dismiss once the sheet collapses
        _callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };
    }

    private void initBehavior(View contentView, Dialog dialog) {
        // Dialog location
        View parent = (View) contentView.getParent();
        _behavior = BottomSheetBehavior.from(parent);
        _behavior.setPeekHeight(_peekHeight);
        _behavior.setHideable(_isHideable);
        dialog.show();

        if (_callback != null) {
            // _callback is created in onCreate, which runs before onResume, so it is normally set
            // by this point.
            _behavior.setBottomSheetCallback(_callback);
        }
    }

    public interface BottomSheetUpdater {
        void initView(View rootView);
    }

}
