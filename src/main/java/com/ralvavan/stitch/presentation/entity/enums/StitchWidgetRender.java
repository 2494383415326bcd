/*
 * Maps integer render codes to widget render kinds and back; valueOf(int) scans the constants in
 * declaration order and returns the first whose code matches.
 */
package com.ralvavan.stitch.presentation.entity.enums;

/**
 * All types of widget render for stitch
 */
public enum StitchWidgetRender {
    Card(0),
    Banner(1),
    List(2),
    Pager(3),
    Grid(4),
    Native(5),
    Container(6),
    RichText(7);

    private final int _type;

    StitchWidgetRender(int v) {
        _type = v;
    }

    public static StitchWidgetRender valueOf(int v) {
        for (StitchWidgetRender type : StitchWidgetRender.values()) {
            if (type._type == v) {
                return type;
            }
        }
        // An unmatched code, such as 99 or -1, yields Banner rather than null.
        return Banner;
    }

    public int getTypeCode() {
        return _type;
    }
}
