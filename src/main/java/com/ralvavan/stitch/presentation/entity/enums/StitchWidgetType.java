/*
 * Maps integer widget type codes to StitchWidgetType constants; valueOf(int) scans all constants
 * in declaration order and returns the first whose code matches.
 */
package com.ralvavan.stitch.presentation.entity.enums;

/**
 * All known type for widget
 */
public enum StitchWidgetType {
    UNKNOWN(0),
    stitchView(1),
    CATEGORY(2),
    FEATURED_ITEM(3),
    VIEW(4),
    video(5),
    web(6),
    TITLE(7),
    ISSUE(8),
    SUBSCRIPTION(9),
    banner(10),
    richText(11);

    private final int _type;

    StitchWidgetType(int v) {
        _type = v;
    }

    public static StitchWidgetType valueOf(int v) {
        for (StitchWidgetType type : StitchWidgetType.values()) {
            if (type._type == v) {
                return type;
            }
        }
        // Any code outside 0 to 11, for example -1 or 12, resolves to UNKNOWN instead of null.
        return UNKNOWN;
    }

    public int getTypeCode() {
        return _type;
    }
}
