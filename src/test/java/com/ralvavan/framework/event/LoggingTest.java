/*
 * Tests two parts of the logging framework: the Logger path that ends in Android's log, and
 * LogFilter's tag-based filtering with its JSON rewriting. The first test logs two lines and reads
 * back what Robolectric's ShadowLog captured under the tag. The second builds LogEvents with given
 * JSON and tags through a helper and passes them through a filter built from tag groups and a
 * JsonTransform. It checks whether each event is kept, rewritten, returned unchanged or dropped,
 * and finally that a cleared builder applies no transforms.
 */
package com.ralvavan.framework.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Log;

import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void aLogLineIsPostedAsAnEventAndWrittenToAndroidsLogAtItsMappedLevel() {
        // NextGen, the app, installed the event logger and the listener at start.
        Logger.getInstance().log(Priority.FATAL, "Reader", "crashed", new IllegalStateException("boom"));
        Logger.getInstance().log(Priority.DEBUG, "Reader", "opened");

        // FATAL is written at Log.ERROR with the exception's trace after a newline, and DEBUG is
        // written at Log.INFO, so the two levels map unevenly.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Reader");
        assertEquals(2, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertEquals(true, items.get(0).msg.startsWith("crashed\njava.lang.IllegalStateException: boom"));
        assertEquals(Log.INFO, items.get(1).type);
        assertEquals("opened", items.get(1).msg);
    }

    /**
     * Every event has level INFO and message "m", so only the JSON and the tags differ between
     * cases.
     */
    private static LogEvent event(String json, String... tags) {
        LogEvent.LogEventBuilder builder = new LogEvent.LogEventBuilder(LogEvent.Level.INFO).message("m").data(json);
        for (String tag : tags) {
            builder.addTag(tag);
        }
        return builder.build();
    }

    @Test
    public void filterKeepsEventsHoldingOneTagGroupAndRewritesTheirJson() {
        // Each onTags call adds a group; an event passes if it holds every tag of at least one
        // group: both "net" and "error", or "store".
        LogFilter filter = new LogFilter.LogFilterBuilder()
                .onTags("net", "error")
                .onTags("store")
                .apply(new JsonTransform.FilterBuilder().onTag("net").jsonPath("$.request.url").entryName("url").build())
                .build();

        LogEvent kept = filter.process(event("{\"request\":{\"url\":\"http://a\",\"body\":\"x\"}}", "net", "error", "extra"));
        // The rewrite keeps only the value at $.request.url, stored under "url", while the other
        // fields are dropped and the slashes come out escaped as "\/". The message itself is
        // unchanged.
        assertEquals("{\"url\":\"http:\\/\\/a\"}", kept.getJson());
        assertEquals("m", kept.getMessage());

        LogEvent untouched = event("{\"a\":1}", "store");
        // A kept event that no transform targets is returned as the same instance, not a copy.
        assertSame(untouched, filter.process(untouched));

        // "net" alone is only half of the first group, so the event is dropped and process returns
        // null.
        assertNull(filter.process(event("{}", "net")));
        // A tag in no group drops the event, even when it has no JSON.
        assertNull(filter.process(event(null, "ui")));

        // a cleared builder keeps none of its JSON filters
        LogFilter.LogFilterBuilder builder = new LogFilter.LogFilterBuilder()
                .apply(new JsonTransform.FilterBuilder().onTag("net").jsonPath("$.request.url").entryName("url").build());
        builder.build();
        builder.clear();
        LogEvent plain = event("{\"request\":{\"url\":\"http://a\"}}", "net");
        // After clear, the rebuilt filter has no tag groups and no transforms, so a "net" event
        // passes through untouched.
        assertSame(plain, builder.build().process(plain));
    }
}
