/*
 * Holds three colour ints given at construction and hands them back unchanged through the theme
 * interface; the fields are final, so the colours never change after the constructor.
 */
package com.ralvavan.utils.theme;

/**
 * A theme of fixed colours (the app reads them from its resources).
 */
public class KioskTheme implements KioskThemeInterface {

    private final int _primaryColor;
    private final int _primaryDarkColor;
    private final int _primaryOppositeColor;

    /**
     * The three values are stored as given, with no check of range or of contrast between them.
     */
    public KioskTheme(int primaryColor, int primaryDarkColor, int primaryOppositeColor) {
        _primaryColor = primaryColor;
        _primaryDarkColor = primaryDarkColor;
        _primaryOppositeColor = primaryOppositeColor;
    }

    @Override
    public int getPrimaryColor() {
        return _primaryColor;
    }

    @Override
    public int getPrimaryDarkColor() {
        return _primaryDarkColor;
    }

    @Override
    public int getPrimaryOppositeColor() {
        return _primaryOppositeColor;
    }
}
