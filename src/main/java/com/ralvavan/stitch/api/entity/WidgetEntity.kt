package com.ralvavan.stitch.api.entity

import com.ralvavan.stitch.domain.model.WidgetTarget

/**
 * A widget as the API sends it: its kind, its id and the values of its kind in data.
 */
data class WidgetEntity(
    val id: Int,
    val type: WidgetEntityType?,
    val data: WidgetEntityData
)

/**
 * The values of an API widget; every one may be missing, the mappers put defaults in.
 */
data class WidgetEntityData(
    val text: Any? = null,
    val hasBackgroundColor: Boolean = false,
    val backgroundColor: String? = null,
    val hidden: Boolean = false,
    val sticky: Boolean = false,
    val extraFields: Map<String, Any>? = null,
    val reference: Any? = null,
    val references: List<Any>? = null,
    val target: WidgetTarget? = null
)

/**
 * The API widget kinds, one per mapper of the chain.
 */
enum class WidgetEntityType {
    /**
     * WidgetInfo-style lookups go by the constant name, so keep the API's lowercase spelling;
     * renaming a constant changes which kind it stands for.
     */
    nativeView,
    richText,
    pager,
    subscription,
    video,
    media,
    banner,
    list,
    grid,
    card
}
