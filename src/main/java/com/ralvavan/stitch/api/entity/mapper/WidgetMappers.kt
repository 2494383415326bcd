package com.ralvavan.stitch.api.entity.mapper

import com.ralvavan.stitch.api.entity.WidgetEntity
import com.ralvavan.stitch.domain.model.Widget

// The links of the chain whose kinds have no domain widget yet: each passes the entity on.
internal class NativeWidgetMapper : WidgetMapper()
/**
 * These add no mapping of their own, so an entity of their kind goes on down the chain and ends as
 * null.
 */
internal class PagerWidgetMapper : WidgetMapper()
internal class SubscriptionWidgetMapper : WidgetMapper()
internal class VideoWidgetMapper : WidgetMapper()
internal class MediaWidgetMapper : WidgetMapper()
internal class BannerWidgetMapper : WidgetMapper()
internal class ListWidgetMapper : WidgetMapper()
internal class GridWidgetMapper : WidgetMapper()
internal class CardWidgetMapper : WidgetMapper()

/**
 * Runs the entity through the mapper chain (linked on first use): the domain widget, or null when
 * no mapper takes it.
 */
fun WidgetEntity.toWidget(): Widget? = initMappers.first?.transform(this)
