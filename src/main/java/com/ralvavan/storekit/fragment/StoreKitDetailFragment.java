package com.ralvavan.storekit.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvavan.kiosk.R;

/**
 * Base of the detail screens: a scrolling column the item's texts and buttons go in once the item
 * (named by its id in the arguments) is had; "not found" until then if it can't be.
 */
public abstract class StoreKitDetailFragment extends Fragment {

    private static final String ARG_ID = "id";

    /**
     * This is set in onCreateView and outlives the view, so show() checks getView() rather than
     * this field.
     */
    protected LinearLayout _content;

    protected static <F extends Fragment> F withId(F fragment, String id) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        _content = new LinearLayout(inflater.getContext());
        _content.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.storekit_padding);
        _content.setPadding(padding, padding, padding, padding);
        scroll.addView(_content);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here so that _content exists when the answer comes, and each recreated
        // view loads again. requireArguments() throws unless the fragment was made through withId.
        load(requireArguments().getString(ARG_ID));
    }

    /**
     * Gets the item and shows it through {@link #show(Object)}.
     */
    protected abstract void load(String id);

    /**
     * Shows the item (null: not found); an answer coming once the screen is gone is dropped.
     */
    protected <T> void show(@Nullable T item) {
        if (getView() == null) {
            return;
        }
        // Clearing first lets a later answer replace what an earlier one showed rather than add
        // below it.
        _content.removeAllViews();
        if (item == null) {
            addText(getString(R.string.storekit_not_found));
        } else {
            showItem(item);
        }
    }

    protected abstract void showItem(Object item);

    protected TextView addTitle(CharSequence text) {
        TextView title = addText(text);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        return title;
    }

    protected TextView addText(CharSequence text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        _content.addView(view);
        return view;
    }

    /**
     * text is a string resource id, not the text itself.
     */
    protected Button addButton(int text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        _content.addView(button);
        return button;
    }
}
