/*
 * Turns a rich-text widget entity into a RichTextWidget domain model, as one link in the mapper
 * chain. When the entity has another type, or its text is not a non-blank String, the with block
 * yields null and the elvis hands the entity to the next mapper through super.transform.
 */
package com.ralvavan.stitch.api.entity.mapper

import android.util.Log

import com.ralvavan.stitch.api.entity.WidgetEntity
import com.ralvavan.stitch.api.entity.WidgetEntityType
import com.ralvavan.stitch.domain.model.Content
import com.ralvavan.stitch.domain.model.RichTextWidget
import com.ralvavan.stitch.domain.model.Widget
import com.ralvavan.stitch.domain.model.WidgetRender
import com.ralvavan.stitch.domain.model.WidgetTarget
import com.ralvavan.stitch.domain.model.WidgetType
import com.ralvavan.utils.Logger
import com.ralvavan.utils.LoggerInterface

internal class RichTextWidgetMapper : WidgetMapper() {

    override fun transform(entity: WidgetEntity): Widget? {
        return with(entity) {
            Log.d("RichTextWidgetMapper", "entity.type: $type")
            if (type == WidgetEntityType.richText) {
                // The is-check lets text be cast to String below; blank text is logged with its id
                // and skipped.
                if (entity.data.text is String && !entity.data.text.isBlank()) {
                    // Missing optional fields default to an empty string, map or list, and the
                    // target to _self, while heights, content and images are always empty.
                    RichTextWidget(
                        type = WidgetType.richText,
                        id = id,
                        hasBackgroundColor = data.hasBackgroundColor,
                        backgroundColor = data.backgroundColor ?: "",
                        hidden = data.hidden,
                        sticky = data.sticky,
                        extraFields = data.extraFields ?: emptyMap(),
                        reference = data.reference ?: "",
                        references = data.references ?: emptyList(),
                        target = data.target ?: WidgetTarget._self,
                        heights = emptyMap(),
                        content = Content(),
                        images = emptyList(),
                        render = WidgetRender.RichText,
                        text = data.text as String
                    )
                } else {
                    Logger.getInstance().log(
                        LoggerInterface.Priority.INFO,
                        "RichTextWidgetMapper",
                        "Widget RichText (id: $id) has been ignored due to empty text."
                    )
                    // This null is not final, because the elvis below still passes the entity on
                    // to the next mapper.
                    null
                }
            } else null
        }
            ?: super.transform(entity)
    }
}
