/*
 * Callback that receives a generated Palette.
 */
package com.ralvavan.afdptemplatemodule.component.palette;

import androidx.palette.graphics.Palette;

public interface OnPaletteGeneratedListener {
    void onPaletteGenerated(Palette palette);
}
