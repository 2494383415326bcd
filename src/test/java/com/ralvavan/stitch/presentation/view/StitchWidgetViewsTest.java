/*
 * Checks, under Robolectric, the widget views that the factory builds. It covers which view class
 * each render code gives and how a tapped banner's reference passes through the factory's chain of
 * action processors until a VIEW intent starts or nothing opens. It also checks how rich text
 * renders its HTML and which message the no-content view picks. Every test uses one set-up
 * activity whose shadow records started activities, and tap reads that record after each click.
 * The factory's processor chain keeps its state across the taps of a test, so the order of add,
 * set and remove decides each outcome.
 */
package com.ralvavan.stitch.presentation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.stitch.presentation.R;
import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;
import com.ralvavan.stitch.presentation.entity.StitchWidgetRichText;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.stitch.presentation.factory.impl.StitchWidgetFactoryImpl;
import com.ralvavan.stitch.presentation.service.HtmlTagHandler;
import com.ralvavan.stitch.presentation.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.stitch.presentation.view.customview.RichTextView;
import com.ralvavan.stitch.presentation.view.generic.BaseListNoContentItemView;
import com.ralvavan.stitch.presentation.view.generic.NoContentDto;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StitchWidgetViewsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity and
     * an empty queue of started activities.
     */
    private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Takes every widget whose reference starts with its prefix. */
    private static class Recorder extends StitchDefaultActionProcessor {
        /**
         * References this processor claimed, in tap order; the tests count them to see whether the
         * chain reached this processor.
         */
        final List<String> handled = new ArrayList<>();
        private final String _prefix;

        Recorder(String prefix) {
            _prefix = prefix;
        }

        @Override
        protected boolean executeSpec(Context context, StitchWidgetInterface widget) {
            boolean mine = widget.getReference().startsWith(_prefix);
            if (mine) {
                handled.add(widget.getReference());
            }
            // True marks the widget as handled; the tests expect a claimed tap to start no
            // activity, so tap returns null for it.
            return mine;
        }
    }

    /** Taps a new banner of the factory pointing at the reference; returns the link it opened. */
    private Uri tap(StitchWidgetFactoryImpl factory, String reference) {
        StitchWidgetBanner banner = new StitchWidgetBanner();
        banner.setReference(reference);
        // Render code 1 gives a MediaBannerView; each tap builds a new view, so it sees the
        // factory's chain as it is at that moment.
        AbsWidgetView view = factory.createWidgetView(_activity, 1);
        view.updateModel(banner);
        view.performClick();
        // The shadow is read right after performClick, so the tests expect the chain to start its
        // activity within the click.
        Intent started = shadowOf(_activity).getNextStartedActivity();
        // Nothing started means no processor opened a link, e.g. "issue:42" with only the default
        // chain.
        if (started == null) {
            return null;
        }
        // Any started activity must be a plain VIEW intent, and its data is the link that was
        // opened.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getData();
    }

    @Test
    public void factoryBuildsAViewPerRenderCodeAndAPlaceholderReportingOtherCodes() {
        StitchWidgetFactoryImpl factory = new StitchWidgetFactoryImpl();
        assertSame(MediaBannerView.class, factory.createWidgetView(_activity, 1).getClass());
        assertSame(RichTextView.class, factory.createWidgetView(_activity, 7).getClass());
        // Code 4 maps to neither banner nor rich text, yet the view still reports the code it was
        // built for, as does the unknown code 42.
        AbsWidgetView placeholder = factory.createWidgetView(_activity, 4);
        assertEquals(4, placeholder.getType());
        assertFalse(placeholder instanceof MediaBannerView || placeholder instanceof RichTextView);
        assertEquals(42, factory.createWidgetView(_activity, 42).getType());
        // The factory gives no card view: createWidgetCardView returns null.
        assertNull(factory.createWidgetCardView(_activity));
    }

    @Test
    public void aTapOpensHttpMailtoAndTelLinksThroughTheActionChain() {
        StitchWidgetFactoryImpl factory = new StitchWidgetFactoryImpl();
        assertEquals(Uri.parse("https://example.org/a"), tap(factory, "https://example.org/a"));
        assertEquals(Uri.parse("mailto:help@example.org"), tap(factory, "mailto:help@example.org"));
        assertEquals(Uri.parse("tel:+3312345678"), tap(factory, "tel:+3312345678"));
        // With the default chain alone, an "issue:" reference opens nothing.
        assertNull(tap(factory, "issue:42"));

        // add: appended after the URL action, it gets what that one leaves
        Recorder issues = new Recorder("issue:");
        factory.addActionProcessor(issues);
        // The recorder now claims the issue link: still nothing opens, but its list gains one
        // entry.
        assertNull(tap(factory, "issue:42"));
        // The URL action takes the web link before it reaches the recorder, so the recorder's
        // count stays at 1.
        assertEquals(Uri.parse("http://example.org"), tap(factory, "http://example.org"));
        assertEquals(1, issues.handled.size());

        // set: replaces the whole chain
        Recorder all = new Recorder("");
        factory.setDefaultActionProcessor(all);
        // The catch-all recorder is now the only processor, so even a web link opens nothing and
        // all.handled becomes 1.
        assertNull(tap(factory, "http://example.org"));
        assertEquals(1, all.handled.size());

        // remove: the chain is empty again, so the URL action comes back
        factory.removeActionProcessor(all);
        assertEquals(Uri.parse("http://example.org/b"), tap(factory, "http://example.org/b"));
        // The removed recorder never saw the last tap, so its count is still 1.
        assertEquals(1, all.handled.size());
    }

    @Test
    public void richTextShowsItsHtmlWithClickableLinks() {
        StitchWidgetRichText widget = new StitchWidgetRichText();
        widget.setText("<p>Hi <a href=\"https://example.org\">there</a></p>");
        AbsWidgetView view = new StitchWidgetFactoryImpl().createWidgetView(_activity, 7);
        view.updateModel(widget);
        // Binding the same model twice must still leave a single child, as the check below
        // asserts.
        view.updateModel(widget);

        assertEquals(1, view.getChildCount());
        TextView text = (TextView) view.getChildAt(0);
        // The paragraph tags leave surrounding whitespace, hence the trim; the anchor keeps only
        // its text "there".
        assertEquals("Hi there", text.getText().toString().trim());
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.org", links[0].getURL());
        // LinkMovementMethod is what lets the URLSpan respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);

        // each ordered list the tag handler is told of counts from 1
        HtmlTagHandler handler = new HtmlTagHandler();
        Editable numbered = new SpannableStringBuilder();
        for (String tag : "ol li li ol li".split(" ")) {
            // Each tag is opened and closed at once with no text between, so only the list markers
            // land in the Editable.
            handler.handleTag(true, tag, numbered, null);
            handler.handleTag(false, tag, numbered, null);
        }
        // Trace: the first ol starts the count, its two li write "\n\t1. " and "\n\t2. ", and the
        // second ol restarts it, so its li writes "\n\t1. " again.
        assertEquals("\n\t1. \n\t2. \n\t1. ", numbered.toString());
    }

    @Test
    public void noContentViewTellsOfflineServerErrorAndEmptyApart() {
        BaseListNoContentItemView view = (BaseListNoContentItemView) LayoutInflater.from(_activity)
                .inflate(R.layout.stitch_no_content_view, null);
        TextView text = view.findViewById(R.id.no_content_text);

        // An empty NoContentDto falls back to the default text.
        view.updateModel(new NoContentDto());
        assertEquals(_activity.getString(R.string.stitch_no_content_default_txt), text.getText().toString());
        // A server error while a network is active shows the plain empty-content message.
        view.updateModel(new NoContentDto(new ConnectionError(ConnectionError.ConnectionErrorType.NoServerConnectionError, 500, null)));
        assertEquals(_activity.getString(R.string.stitch_afsmt_empty_content), text.getText().toString());
        // An explicit message with no error is shown exactly as given.
        view.updateModel(new NoContentDto("Nothing for this key", -1, ConnectionError.NO_ERROR));
        assertEquals("Nothing for this key", text.getText().toString());

        // With no active network, the same server error reads as caused by the connection, so the
        // view checks connectivity when it updates and not only the error type.
        shadowOf((ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view.updateModel(new NoContentDto(new ConnectionError(ConnectionError.ConnectionErrorType.NoServerConnectionError, 500, null)));
        assertEquals(_activity.getString(R.string.stitch_afsmt_empty_content_caused_by_connection), text.getText().toString());
    }
}
