/*
 * Base for store-kit Robolectric tests on top of BackendTestBase: a polling wait that advances the
 * paused main looper until a result appears, and a depth-first search for shown views by type and
 * a predicate. Tests combine them, waiting until a view with a given text exists before acting on
 * it.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.dp.connection.BackendTestBase;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** On a screen tall enough for a whole store page. */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class StoreKitTestBase extends BackendTestBase {

    /** Runs the main looper until the supplier gives something (at most 10 s). */
    protected static <T> T waitFor(Supplier<T> supplier) throws InterruptedException {
        // The deadline is wall-clock time, while each round moves Robolectric's looper clock
        // forward by only 20 ms.
        long deadline = System.currentTimeMillis() + 10000;
        T value = supplier.get();
        while (value == null && System.currentTimeMillis() < deadline) {
            // Runs main-looper tasks due within the next 20 ms, so posted UI work and callbacks
            // for backend replies get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Gives work on other threads real time to progress between looper rounds.
            Thread.sleep(5);
            value = supplier.get();
        }
        // On timeout the test fails here, so callers never receive null.
        assertNotNull("nothing in time", value);
        return value;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type, Predicate<V> test) {
        // Pre-order search: a matching parent wins over its children; isShown rules out views that
        // are hidden or sit under a hidden ancestor. The casts rest on the isInstance check.
        if (type.isInstance(root) && root.isShown() && test.test((V) root)) {
            return (V) root;
        }
        // Children are searched in index order and the first match is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView text(View root, String text) {
        // contentEquals compares characters, so styled text matches a plain string, but only on
        // the whole text: "See all" does not match "See all titles".
        return find(root, TextView.class, view -> text.contentEquals(view.getText()));
    }
}
