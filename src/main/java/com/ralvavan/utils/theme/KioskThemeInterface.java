package com.ralvavan.utils.theme;

/**
 * The kiosk's colours, for the screens that paint themselves with the app's theme.
 */
public interface KioskThemeInterface {

    /**
     * Colour ints, which KioskTheme returns exactly as it was constructed.
     */
    int getPrimaryColor();

    int getPrimaryDarkColor();

    /**
     * @return the colour of text and icons drawn over the primary colours
     */
    int getPrimaryOppositeColor();
}
