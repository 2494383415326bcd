/*
 * Checks the store model and featured item requests of ConnectionHelperKiosk against the backend
 * from BackendTestBase. Results reach a StitchInfoListener or a lambda once the main looper has
 * been pumped through idleUntil. Failures reach them with the expected error type. A session ended
 * by the server is expected to be closed before the listener hears of it. Stitches records each
 * result; its await watches the error field, so it relies on a success also arriving with a
 * non-null error object.
 */
package com.ralvavan.dp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.stitch.domain.model.info.FeaturedItemInfo;
import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.stitch.domain.service.listener.StitchInfoListener;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Backend;

public class ConnectionHelperKioskTest extends BackendTestBase {

    /** Keeps what the helper hands on; sessionOpen is the session's state when it arrived. */
    private class Stitches implements StitchInfoListener {
        volatile StitchInfo one;
        volatile List<StitchInfo> all;
        volatile ConnectionError error;
        /**
         * This flag records whether the session was open at the moment of delivery, not whether it
         * is open when the test checks.
         */
        volatile boolean sessionOpen;

        @Override
        public void onStitchInfoRetrieved(StitchInfo stitchInfo, Object request, ConnectionError connectionError) {
            one = stitchInfo;
            arrived(connectionError);
        }

        @Override
        public void onStitchInfoListRetrieved(List<StitchInfo> stitchInfos, Object request, ConnectionError connectionError) {
            all = stitchInfos;
            arrived(connectionError);
        }

        private void arrived(ConnectionError connectionError) {
            sessionOpen = connectionManager.getSessionManager().hasSessionOpen();
            // The error is written last, after the result and sessionOpen. Since await watches
            // this volatile field, the earlier writes are visible once the error is seen.
            error = connectionError;
        }

        Stitches await() throws InterruptedException {
            idleUntil(() -> error != null);
            return this;
        }
    }

    private ConnectionHelperKiosk _kiosk;

    @Before
    public void getHelper() {
        // The helper is fetched after BackendTestBase has cleared its singleton, so it is bound to
        // this test's ConnectionManager.
        _kiosk = ConnectionHelperKiosk.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storeModelsAndFeaturedItemsAreWhatTheBackendHoldsForTheKey() throws Exception {
        Stitches french = new Stitches();
        // With Locale.FRANCE, the model comes back with locale "fr" and the French widgets.
        _kiosk.getStitchWithKeyAndLocale("home", Locale.FRANCE, french);
        assertTrue(ConnectionError.isSuccess(french.await().error));
        assertEquals("fr", french.one.getLocale());
        assertEquals("home-fr-welcome", french.one.getWidgetInfos().get(0).getId());

        Stitches byDefault = new Stitches();
        // Without a locale, the test expects the "en" model with its 8 widgets.
        _kiosk.getStitchWithKeyAndLocale("home", byDefault);
        assertEquals("en", byDefault.await().one.getLocale());
        assertEquals(8, byDefault.one.getWidgetInfos().size());

        Stitches localized = new Stitches();
        // The localized call returns the model in every locale, 2 here, in backend order.
        _kiosk.getLocalizedStitchWithKey("home", localized);
        assertEquals(2, localized.await().all.size());
        assertEquals("Accueil", localized.all.get(1).getName());

        List<Object> issues = new ArrayList<>();
        // The first list entry is "key type", and the items follow it. A size of 2 therefore means
        // exactly one featured issue came back.
        _kiosk.getFeaturedItems("home", "ISSUE", (key, type, items, error) -> {
            issues.add(key + " " + type);
            issues.addAll(items);
        });
        // The lambda runs on the main looper, so the test has to pump it until the list fills.
        idleUntil(() -> !issues.isEmpty());
        assertEquals("home ISSUE", issues.get(0));
        assertEquals(2, issues.size());
        assertEquals("dc-2024-03-14", ((FeaturedItemInfo) issues.get(1)).getReference());

        List<Object> all = new ArrayList<>();
        // An empty type asks for the featured items of every type under the key, 3 in all.
        _kiosk.getFeaturedItemsWithKey("home", "", (items, error) -> all.addAll(items));
        idleUntil(() -> !all.isEmpty());
        assertEquals(3, all.size());
    }

    @Test
    public void errorsGoToConnectionHelperThenToTheListener() throws Exception {
        Stitches unknown = new Stitches();
        _kiosk.getStitchWithKeyAndLocale("nowhere", Locale.ENGLISH, unknown);
        assertEquals(ConnectionErrorType.NotFoundError, unknown.await().error.getType());
        assertNull(unknown.one);
        // A plain not-found leaves the session open.
        assertTrue(unknown.sessionOpen);

        Stitches unknownList = new Stitches();
        _kiosk.getLocalizedStitchWithKey("nowhere", unknownList);
        assertEquals(ConnectionErrorType.NotFoundError, unknownList.await().error.getType());
        assertNull(unknownList.all);

        List<ConnectionError> featured = new ArrayList<>();
        _kiosk.getFeaturedItems("nowhere", "ISSUE", (key, type, items, error) -> {
            assertNull(items);
            featured.add(error);
        });
        idleUntil(() -> !featured.isEmpty());
        assertEquals(ConnectionErrorType.NotFoundError, featured.get(0).getType());

        // A session the server ended: ConnectionHelper drops it before the listener hears of it.
        backend.register("storeModel/get", false, call -> {
            // A 403 answer to storeModel/get makes ConnectionHelper report NoServerConnectionError
            // and close the session before calling the listener.
            throw new Backend.Failure(403, "Session ended");
        });
        Stitches ended = new Stitches();
        _kiosk.getStitchWithKeyAndLocale("home", ended);
        assertEquals(ConnectionErrorType.NoServerConnectionError, ended.await().error.getType());
        assertFalse(ended.sessionOpen);
    }
}
