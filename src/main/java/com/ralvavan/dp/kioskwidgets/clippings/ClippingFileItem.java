/*
 * A grid cell inflated from a layout into this frame: show() fills its image, name and date, and
 * setters style its texts, check mark and background. It implements Checkable so the grid's
 * multiple-choice mode can mark it. The checked state is kept only as the check mark's visibility,
 * so isChecked reads back whatever setChecked last made visible, and toggle flips it through the
 * same visibility.
 */
package com.ralvavan.dp.kioskwidgets.clippings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavan.kiosk.R;

/**
 * A cell of the clip grid: a clip's thumbnail or a folder's icon, its name and date, and the check
 * mark shown while it is selected.
 */
public class ClippingFileItem extends FrameLayout implements Checkable {

    private final ImageView _image;
    private final TextView _name;
    private final TextView _date;
    private final ImageView _checked;

    public ClippingFileItem(Context context) {
        super(context);
        // inflate attaches the layout to this frame, so the four views below are found among its
        // children.
        inflate(context, R.layout.clipping_file_item, this);
        _image = findViewById(R.id.clip_cell_image);
        _name = findViewById(R.id.clip_cell_name);
        _date = findViewById(R.id.clip_cell_date);
        _checked = findViewById(R.id.clip_cell_checked);
    }

    void show(Drawable image, String name, String date) {
        _image.setImageDrawable(image);
        _name.setText(name);
        _date.setText(date);
    }

    public void setFileNameTextColor(int color) {
        _name.setTextColor(color);
    }

    public void setFileDateTextColor(int color) {
        _date.setTextColor(color);
    }

    public void setCheckedViewDrawable(Drawable drawable) {
        _checked.setImageDrawable(drawable);
    }

    public void setBackgroundItemDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    public void setChecked(boolean checked) {
        // GONE rather than INVISIBLE, so the hidden mark takes no room in the cell.
        _checked.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChecked() {
        return _checked.getVisibility() == View.VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
