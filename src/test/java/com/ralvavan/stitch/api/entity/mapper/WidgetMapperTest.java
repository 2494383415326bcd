/*
 * Checks the Kotlin toWidget mapping for WidgetEntity. A rich-text entity with non-blank string
 * text maps to a RichTextWidget, with fields taken from the entity data plus defaults. Other kinds
 * map to null. Rich text whose text is blank or not a string also maps to null and is logged at
 * INFO under the RichTextWidgetMapper tag. ShadowLog collects those log lines so they can be
 * counted.
 */
package com.ralvavan.stitch.api.entity.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Log;

import com.ralvavan.stitch.api.entity.WidgetEntity;
import com.ralvavan.stitch.api.entity.WidgetEntityData;
import com.ralvavan.stitch.api.entity.WidgetEntityType;
import com.ralvavan.stitch.domain.model.Content;
import com.ralvavan.stitch.domain.model.RichTextWidget;
import com.ralvavan.stitch.domain.model.WidgetRender;
import com.ralvavan.stitch.domain.model.WidgetTarget;
import com.ralvavan.stitch.domain.model.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WidgetMapperTest {

    /**
     * Builds an entity with id 7 and fixed data around the given type and text. The same id
     * appears in the expected widget and in the log message.
     */
    private static WidgetEntity entity(WidgetEntityType type, Object text) {
        return new WidgetEntity(7, type, new WidgetEntityData(text, true, "#00FF00", false, true,
                null, "https://example.org", null, null));
    }

    @Test
    public void theChainMapsRichTextAndPassesOtherKindsToItsEnd() {
        // Fields the entity lacks come out as defaults: empty maps and lists, target _self,
        // Content(0, 0), and render RichText.
        assertEquals(new RichTextWidget(7, WidgetType.richText, true, "#00FF00", false, true, Collections.emptyMap(),
                        "https://example.org", Collections.emptyList(), WidgetTarget._self, Collections.emptyMap(),
                        new Content(0, 0), Collections.emptyList(), WidgetRender.RichText, "<b>Hi</b>"),
                WidgetMappersKt.toWidget(entity(WidgetEntityType.richText, "<b>Hi</b>")));

        // A banner entity with the same data yields null, so a kind with no mapper in this chain
        // ends as null rather than as an error.
        assertNull(WidgetMappersKt.toWidget(entity(WidgetEntityType.banner, "<b>Hi</b>")));
    }

    @Test
    public void blankOrNonStringRichTextIsNotMappedAndLogged() {
        // Whitespace and a newline alone count as blank text.
        assertNull(WidgetMappersKt.toWidget(entity(WidgetEntityType.richText, "  \n")));
        // A non-string value is treated like blank text and logs the identical message, hence the
        // count of two below.
        assertNull(WidgetMappersKt.toWidget(entity(WidgetEntityType.richText, 42)));

        long logged = ShadowLog.getLogsForTag("RichTextWidgetMapper").stream()
                .filter(l -> l.type == Log.INFO && l.msg.equals("Widget RichText (id: 7) has been ignored due to empty text."))
                .count();
        assertEquals(2, logged);
    }
}
