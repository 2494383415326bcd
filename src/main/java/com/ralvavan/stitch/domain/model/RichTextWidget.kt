/*
 * Immutable rich-text widget model that carries every Widget property plus its text.
 * RichTextWidgetMapper builds it only from a non-blank String, with empty heights, content and
 * images.
 */
package com.ralvavan.stitch.domain.model

data class RichTextWidget(
    override val id: Int,
    override val type: WidgetType,
    override val hasBackgroundColor: Boolean,
    override val backgroundColor: String,
    override val hidden: Boolean,
    override val sticky: Boolean,
    override val extraFields: Map<String, Any>,
    override val reference: Any,
    override val references: List<Any>,
    override val target: WidgetTarget,
    override val heights: Map<String, Int>,
    override val content: Content,
    override val images: List<String>,
    override val render: WidgetRender,
    val text: String
) : Widget
