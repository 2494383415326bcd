package com.ralvavan.stitch.domain.model

/**
 * A domain widget, whatever its render.
 */
interface Widget {
    val id: Int
    val type: WidgetType
    val hasBackgroundColor: Boolean
    val backgroundColor: String
    val hidden: Boolean
    val sticky: Boolean
    val extraFields: Map<String, Any>
    val reference: Any
    val references: List<Any>
    val target: WidgetTarget
    val heights: Map<String, Int>
    val content: Content
    val images: List<String>
    val render: WidgetRender
}

/**
 * The size of a widget's content.
 */
data class Content(val width: Int = 0, val height: Int = 0)

/**
 * Where a widget's reference opens: in place or in a new window.
 */
enum class WidgetTarget {
    /**
     * The underscore is part of the name that WidgetInfo matches with Enum.valueOf, so "_blank" in
     * the JSON maps here.
     */
    _self,
    _blank
}
