/*
 * A text row that the generic adapter binds through updateModel. It keeps the model so the
 * activity's click listener can read it back, and shows the name of a Title or of an issue cell.
 */
package com.ralvavan.afdptemplatenextgen.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;

/**
 * A row of the library: a title, or an issue.
 */
public class LibraryItemView extends AppCompatTextView implements GenericItemObserverInterface<Object> {

    private Object _model;

    public LibraryItemView(Context context) {
        super(context);
        // The same small padding on all four sides.
        int padding = getResources().getDimensionPixelSize(com.ralvavan.afdptemplatenextgen.R.dimen.padding_small);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void updateModel(Object model) {
        _model = model;
        // Any model other than a Title is cast to IssueCellViewDTO, so another type would throw
        // ClassCastException.
        setText(model instanceof Title ? ((Title) model).getName() : ((IssueCellViewDTO) model).getName());
    }

    public Object getModel() {
        return _model;
    }
}
