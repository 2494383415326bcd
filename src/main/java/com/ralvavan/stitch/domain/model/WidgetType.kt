/*
 * Widget kinds, whose names mix upper and lower case, like richText.
 */
package com.ralvavan.stitch.domain.model

enum class WidgetType {
    CATEGORY,
    FEATURED_ITEM,
    web,
    ISSUE,
    VIEW,
    stitchView,
    TITLE,
    UNKNOWN,
    video,
    SUBSCRIPTION,
    banner,
    richText,
}
