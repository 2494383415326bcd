/*
 * Tests OkHttpDownloadUtils against a local HTTP server that serves BODY at /issue.pdf and answers
 * 404 for every other path. A server is started on a free loopback port before each test and
 * stopped after it. One test checks that the body is saved to a nested path not yet created and
 * that progress listeners see the full length at the end. The other checks that an error status
 * throws HttpException with its code, and that a checksum mismatch throws IOException and leaves
 * no file.
 */
package com.ralvavan.framework.utils.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ralvavan.framework.utils.net.exceptions.HttpException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OkHttpDownloadUtilsTest {

    private static final byte[] BODY = "issue content".getBytes(StandardCharsets.UTF_8);
    /**
     * Passed as the expected checksum for BODY; the first test's successful download shows it
     * matches.
     */
    private static final String BODY_MD5 = "013f0126df7884fc80024e874dc44c95";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, read back below, so parallel runs do not
        // collide.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/issue.pdf");
            // A length of -1 tells HttpServer to send no body at all with the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(BODY);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadSavesTheBodyAndInformsTheProgressListeners() throws Exception {
        OkHttpDownloadUtils downloader = new OkHttpDownloadUtils();
        List<long[]> progress = new ArrayList<>();
        downloader.addProgressListener((loaded, total) -> progress.add(new long[]{loaded, total}));
        // The issues/1 directories do not exist yet; the test expects downloadFile to create them.
        File file = new File(folder.getRoot(), "issues/1/issue.pdf");

        downloader.downloadFile(base + "/issue.pdf", file.getPath(), BODY_MD5);

        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        // Only the last progress report is checked; it must show the full body length as both
        // loaded and total.
        assertArrayEquals(new long[]{BODY.length, BODY.length}, progress.get(progress.size() - 1));
    }

    @Test
    public void anErrorStatusOrAWrongChecksumFailsTheDownload() throws Exception {
        OkHttpDownloadUtils downloader = new OkHttpDownloadUtils();
        File file = new File(folder.getRoot(), "missing.pdf");
        try {
            // A null checksum skips verification, so only the 404 status can fail this call.
            downloader.downloadFile(base + "/missing.pdf", file.getPath(), null);
            fail();
        }
        catch (HttpException e) {
            assertEquals(404, e.getStatusCode());
        }
        try {
            // The body downloads fine but does not match the checksum "0123", so the call must
            // fail.
            downloader.downloadFile(base + "/issue.pdf", file.getPath(), "0123");
            fail();
        }
        catch (IOException e) {
            // A checksum failure leaves no file at the destination.
            assertFalse(file.exists());
        }
    }
}
