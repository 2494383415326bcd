package com.ralvavan.stitch.presentation.entity.enums;

/**
 * Where a widget's reference opens; the names match the domain WidgetTarget's.
 */
public enum StitchWidgetTarget {
    /**
     * Renaming either breaks the match with WidgetTarget's names.
     */
    _self,
    _blank
}
