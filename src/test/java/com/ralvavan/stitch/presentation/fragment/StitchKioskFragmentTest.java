/*
 * Drives the store screen end to end against the backend provided by BackendTestBase. The home
 * activity's store entry is tapped, and the test waits until the store fragment in home_content
 * has a first child. The first test then inspects the widget list, its links, the image it loads
 * and Back navigation. The second toggles Robolectric's active network to check offline use of a
 * kept model and three no-content messages: offline with nothing kept, an empty model, and a
 * server failure. Routes are re-registered between openings, so each openStore sees the latest
 * stub. The tall screen qualifier gives the list room to lay out every row as a child.
 */
package com.ralvavan.stitch.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.stitch.presentation.view.customview.RichTextView;
import com.ralvavan.stitch.presentation.view.generic.BaseListNoContentItemView;
import com.ralvavan.stitch.presentation.view.recyclerview.RecyclerViewVertical;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@Config(qualifiers = "w400dp-h2000dp")
public class StitchKioskFragmentTest extends BackendTestBase {

    /**
     * Replaced by each openStore call, so the helpers below refer to the most recently opened home
     * screen.
     */
    private NextGenKioskMainActivity _home;

    /** Opens the home screen, taps its store entry and waits for the store screen's content. */
    private View openStore() throws InterruptedException {
        _home = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        _home.findViewById(R.id.home_store).performClick();
        // idleUntil polls until the store fragment's view has a child, which needs the store model
        // to have arrived. The extra idle lets posted layout work finish.
        idleUntil(() -> content() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return content();
    }

    private View content() {
        // Returns null while the fragment is missing, has no view yet, or its view is still empty,
        // which is what the wait above polls for.
        Fragment store = _home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        ViewGroup root = store == null ? null : (ViewGroup) store.getView();
        return root == null || root.getChildCount() == 0 ? null : root.getChildAt(0);
    }

    private String noContentText() throws InterruptedException {
        View content = openStore();
        // Returns null when the store shows something other than the no-content view, so a
        // comparison with an expected message fails plainly.
        return content instanceof BaseListNoContentItemView
                ? ((TextView) content.findViewById(com.ralvavan.stitch.presentation.R.id.no_content_text)).getText().toString() : null;
    }

    private static RecyclerViewVertical list(View content) {
        // The widget list is the content view's first child. The cast fails if the store shows the
        // no-content view instead.
        return (RecyclerViewVertical) ((ViewGroup) content).getChildAt(0);
    }

    private final ConnectivityManager _connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured while Robolectric still reports a network, so setOnline(true) can restore the same
     * info later. A null active network is what offline means in this test.
     */
    private final NetworkInfo _network = _connectivity.getActiveNetworkInfo();

    private void setOnline(boolean online) {
        shadowOf(_connectivity).setActiveNetworkInfo(online ? _network : null);
    }

    @Test
    public void homeEntryShowsTheStoreModelAViewPerWidgetWithWorkingLinks() throws Exception {
        RecyclerViewVertical list = list(openStore());
        // The home entries are hidden while the store fragment fills home_content, and they come
        // back after Back, as checked at the end.
        assertEquals(View.GONE, _home.findViewById(R.id.home_entries).getVisibility());

        // The sticky banner heads the list; the seven other widgets follow.
        assertEquals(7, list.getChildCount());
        // The first row is a RichTextView whose first child is a TextView holding the parsed HTML.
        // Its spans carry the links.
        TextView text = (TextView) ((RichTextView<?>) list.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Welcome to the kiosk"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // Links come back in source order: the mailto link first, the web link second.
        assertEquals("mailto:help@example.org", links[0].getURL());
        assertEquals("https://example.org/help", links[1].getURL());
        assertEquals(2, ((AbsWidgetView<?>) list.getChildAt(2)).getType());

        // Tapping the media banner starts an ACTION_VIEW intent on its reference. Robolectric
        // records the intent instead of opening anything.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(_home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/offer"), opened.getData());
        assertTrue(list.getChildAt(1) instanceof MediaBannerView);
        ImageView offer = (ImageView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        // The banner image arrives asynchronously, so the test waits for a bitmap before checking
        // that the backend saw the image request.
        idleUntil(() -> offer.getDrawable() instanceof BitmapDrawable);
        assertTrue(backend.getRequests().contains("image/offer-spring"));

        // Back goes through the activity's dispatcher, which is expected to pop the store fragment
        // and show the home entries again.
        _home.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, _home.findViewById(R.id.home_entries).getVisibility());
        assertNull(_home.getSupportFragmentManager().findFragmentById(R.id.home_content));
    }

    @Test
    public void offlineShowsTheKeptModelElseNoContentTellsOfflineEmptyAndServerFailureApart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Offline with nothing kept, the no-content view shows the connection message, and no
        // store model request reaches the backend.
        setOnline(false);
        assertEquals(context.getString(com.ralvavan.stitch.presentation.R.string.stitch_afsmt_empty_content_caused_by_connection), noContentText());
        assertFalse(backend.getRequests().contains("storeModel/get"));

        // A model kept under its key, which its served id is not.
        JsonObject home = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/store.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("storeModels").getAsJsonArray("home").get(0).getAsJsonObject();
        home.addProperty("id", "home-2024");
        // Each register call for storeModel/get takes over from the previous one; the later stubs
        // in this test rely on that.
        backend.register("storeModel/get", false, call -> Collections.singletonMap("storeModel", home));
        setOnline(true);
        // This online opening fetches the model and keeps it. Its returned view is ignored, since
        // only the keeping matters here.
        openStore();
        setOnline(false);
        // Back offline, the kept model is shown, and its adapter holds the same seven rows the
        // first test counts.
        assertEquals(7, list(openStore()).getAdapter().getItemCount());

        setOnline(true);
        // A model with the home id but an empty widgets list yields the default no-content text
        // rather than the connection message.
        Map<String, Object> empty = new HashMap<>();
        empty.put("id", "home");
        empty.put("widgets", Collections.emptyList());
        backend.register("storeModel/get", false, call -> Collections.singletonMap("storeModel", empty));
        assertEquals(context.getString(com.ralvavan.stitch.presentation.R.string.stitch_no_content_default_txt), noContentText());

        // A 500 from the backend gives a third, distinct message, so offline, empty and server
        // failure can be told apart on screen.
        backend.register("storeModel/get", false, call -> {
            throw new Backend.Failure(500, "Down");
        });
        assertEquals(context.getString(com.ralvavan.stitch.presentation.R.string.stitch_afsmt_empty_content), noContentText());
    }
}
