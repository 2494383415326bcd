/*
 * Base of a chain of responsibility: by default, transform delegates to next and returns null at
 * the chain's end. The companion keeps the chain's head and tail, and initMappers links them in
 * order, so earlier mappers get the first claim on an entity.
 */
package com.ralvavan.stitch.api.entity.mapper

import com.ralvavan.stitch.api.entity.WidgetEntity
import com.ralvavan.stitch.domain.model.Widget

internal abstract class WidgetMapper {

    var next: WidgetMapper? = null
    open fun transform(entity: WidgetEntity): Widget? = next?.transform(entity)

    companion object {
        private var last: WidgetMapper? = null
        var first: WidgetMapper? = null
            private set

        // Appends the mapper to the end of the chain of responsibility.
        internal fun link(mapper: WidgetMapper) = apply {
            last?.next = mapper
            if (first == null) first = mapper
            last = mapper
        }
    }
}

/**
 * The order decides priority, so NativeWidgetMapper sees each entity before RichTextWidgetMapper
 * does.
 */
internal val initMappers = WidgetMapper.link(NativeWidgetMapper())
    .link(RichTextWidgetMapper())
    .link(PagerWidgetMapper())
    .link(SubscriptionWidgetMapper())
    .link(VideoWidgetMapper())
    .link(MediaWidgetMapper())
    .link(BannerWidgetMapper())
    .link(ListWidgetMapper())
    .link(GridWidgetMapper())
    .link(CardWidgetMapper())
