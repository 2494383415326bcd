// Stand-in for the reader SDK (not rebuildable): the reader's colours, from the descriptor.
package com.ralvavan.dp.reader.sdk;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class UserInterfaceService {

    public static class Theme {
        private final int _uiBackgroundColor;
        private final int _textPrimaryColor;
        private final int _textSecondaryColor;
        private final int _darkPrimaryColor;

        /**
         * Reads "background", "textPrimary", "textSecondary" and "darkPrimary" (#RRGGBB or
         * #AARRGGBB); a colour left out keeps a dark grey bar with white text.
         */
        public Theme(@Nullable JSONObject aJson) {
            JSONObject json = aJson == null ? new JSONObject() : aJson;
            _uiBackgroundColor = Color.parseColor(json.optString("background", "#FF424242"));
            _textPrimaryColor = Color.parseColor(json.optString("textPrimary", "#FFFFFFFF"));
            _textSecondaryColor = Color.parseColor(json.optString("textSecondary", "#FFBDBDBD"));
            _darkPrimaryColor = Color.parseColor(json.optString("darkPrimary", "#FF212121"));
        }

        public int getUIBackgroundColor() {
            return _uiBackgroundColor;
        }

        public int getTextPrimaryColor() {
            return _textPrimaryColor;
        }

        public int getTextSecondaryColor() {
            return _textSecondaryColor;
        }

        public int getDarkPrimaryColor() {
            return _darkPrimaryColor;
        }

        /**
         * Gives the view the theme's background.
         */
        public void apply(View aView) {
            aView.setBackgroundColor(_uiBackgroundColor);
        }
    }
}
