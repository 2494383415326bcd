package com.ralvavan.dp.connection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.error.ConnectionErrorFactory;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Network tests: each runs against its own backend stand-in on a free loopback port, with a fresh
 * ConnectionManager initialised from a certificate file naming it. ConnectionManager is a static
 * singleton that Robolectric keeps from test to test, so it is dropped (with ConnectionHelperKiosk)
 * before and after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected Backend backend;
    protected ConnectionManager connectionManager;
    protected File certificate;

    @Before
    public void startBackend() throws Exception {
        // These keys must match the ones written into the certificate below.
        backend = new Backend("test-server-key", "test-application-key");
        // Port 0 lets the system pick a free port, so tests never clash over one.
        backend.start(0, "/core/");
        certificate = File.createTempFile("certificate", ".json");
        certificate.deleteOnExit();
        Files.write(certificate.toPath(), ("{\"coreUrl\":\"" + backend.getCoreUrl()
                + "\",\"serverKey\":\"test-server-key\",\"applicationKey\":\"test-application-key\"}").getBytes(StandardCharsets.UTF_8));
        // The old instance must be dropped before getInstance, or getInstance would return one
        // still bound to the previous test's backend.
        dropConnectionManager();
        connectionManager = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        connectionManager.init(certificate.getPath());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        dropConnectionManager();
    }

    private static void dropConnectionManager() throws Exception {
        // The private static fields are reached by name. Renaming _instance, _requestQueue or
        // sInstance makes every test fail with NoSuchFieldException.
        Field instance = ConnectionManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        ConnectionManager old = (ConnectionManager) instance.get(null);
        if (old != null) {
            Field queue = ConnectionManager.class.getDeclaredField("_requestQueue");
            queue.setAccessible(true);
            if (queue.get(old) != null) {
                // Cancelled, the requests still in flight deliver nothing to the next test.
                ((RequestQueue) queue.get(old)).cancelAll(request -> true);
                ((RequestQueue) queue.get(old)).stop();
            }
            instance.set(null, null);
        }
        // ConnectionHelperKiosk's request managers hold the ConnectionManager they were made with;
        // the error factory a previous test made keeps its app's resources.
        for (Class<?> singleton : new Class<?>[] {ConnectionHelperKiosk.class, ConnectionErrorFactory.class}) {
            Field singletonInstance = singleton.getDeclaredField("sInstance");
            singletonInstance.setAccessible(true);
            singletonInstance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms. Responses come from network threads onto the main looper, and
        // they are only delivered when the looper is idled, so the loop idles it every 5 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is checked once more, so a timeout fails with the message.
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    /** A callback that keeps its answer; await() waits for it. */
    protected static class Answer implements Callback<Void> {
        public volatile ConnectionError error;
        public volatile int flag;
        public volatile int calls;

        @Override
        public void callback(Void entity, int flag, ConnectionError connectionError) {
            this.flag = flag;
            error = connectionError;
            // Every delivery is counted, so a test can assert that exactly one arrived.
            calls++;
        }

        public Answer await() throws InterruptedException {
            // await returns after the first delivery and does not wait for more.
            idleUntil(() -> calls > 0);
            return this;
        }

        public ConnectionError.ConnectionErrorType type() {
            // Needs a delivered answer; error is null before one arrives.
            return error.getType();
        }
    }
}
