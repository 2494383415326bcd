/*
 * Persists a rich-text widget through ORMLite in the WidgetRichText table, storing only a text
 * column beyond StitchWidget's fields and including it in equality and hashing. It overrides the
 * background and height getters with fixed values, so a rich-text widget never reports a
 * background color and always asks to wrap its content, whatever the inherited fields hold.
 */
package com.ralvavan.stitch.presentation.entity;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetRichTextInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = StitchWidgetRichText.DB_TABLE_NAME)
public class StitchWidgetRichText extends StitchWidget implements StitchWidgetRichTextInterface {

    public static final String DB_TABLE_NAME = "WidgetRichText";

    /**
     * Public, unlike the other entities' column names, so code outside this class can name the
     * text column.
     */
    public static final String TEXT_FIELD_NAME = "text";

    private static final long serialVersionUID = -251214792440964820L;

    @DatabaseField(columnName = TEXT_FIELD_NAME)
    protected String _text;

    @Nullable
    @Override
    public String getText() {
        return _text;
    }

    public void setText(@Nullable String text) {
        this._text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StitchWidgetRichText that = (StitchWidgetRichText) o;

        return _text != null ? _text.equals(that._text) : that._text == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (_text != null ? _text.hashCode() : 0);
        return result;
    }

    @Override
    public String getBackgroundColor() {
        return "";
    }

    @Override
    public boolean hasBackgroundColor() {
        return false;
    }

    @Override
    public int getHeight() {
        // WRAP_CONTENT is a negative Android sentinel (-2), not a pixel height, so callers must
        // pass it to layout params rather than use it as a size.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
