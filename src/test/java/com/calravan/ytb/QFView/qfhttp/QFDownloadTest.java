/*
 * Checks the file and zip downloaders against a JDK HttpServer on an ephemeral loopback port,
 * which is started before every test and stopped after it. Setup builds a one-entry zip in memory
 * and serves it and a small fixed body on two paths. The base URL is built from the port that was
 * actually bound. The downloads report on other threads, so tests hand in callbacks that write
 * into small arrays and poll them with Wait.until. The file test then stops the server to show
 * that a saved file is read back from disk.
 */
package com.calravan.ytb.QFView.qfhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calravan.ytb.Wait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** File and zip downloads (QFDownload, QFDownloadZip) from a file server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class QFDownloadTest {

    /**
     * The fixed body for the file path, compared byte for byte with the bytes the callback hands
     * back and with the saved file.
     */
    private static final byte[] PDF = "%PDF-1.4 handbook".getBytes(StandardCharsets.UTF_8);
    private HttpServer files;
    private String base;

    @Before
    public void serveFiles() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("page/index.html"));
            out.write("<html>ok</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // Port 0 lets the system pick a free port, which is why base is read back from getAddress
        // after the start.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/files/handbook.pdf", ex -> send(ex, PDF));
        files.createContext("/files/web.zip", ex -> send(ex, zip.toByteArray()));
        files.start();
        base = "http://127.0.0.1:" + files.getAddress().getPort();
    }

    /**
     * Sends status 200 with the exact body length, then closes the body stream, which ends the
     * exchange.
     */
    private static void send(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stop() {
        files.stop(0);
    }

    @Test
    public void fileIsDownloadedSavedAndThenTakenFromDisk() throws Exception {
        File target = File.createTempFile("handbook", ".pdf");
        // Only the unique temporary path is wanted, so the file is deleted and any content found
        // later must have been written by the download.
        target.delete();
        // Slot 0 receives the bytes from the data callback and slot 1 the path from the save
        // callback.
        Object[] got = new Object[3];
        QFDownload download = new QFDownload();
        download.setSaveFilePath(target.getPath());
        download.setCallback((data, error) -> got[0] = data);
        download.setSaveCompleteCallback(path -> got[1] = path);
        download.start(base + "/files/handbook.pdf");
        Wait.until(() -> got[1] != null);
        assertArrayEquals(PDF, (byte[]) got[0]);
        assertEquals(target.getPath(), got[1]);
        assertArrayEquals(PDF, Files.readAllBytes(target.toPath()));

        // With the server stopped, the same URL can only be answered from the saved file. The
        // check below has no wait, so the callback has already run by the time start returns.
        files.stop(0);
        got[0] = null;
        download.start(base + "/files/handbook.pdf");
        assertArrayEquals(PDF, (byte[]) got[0]);
    }

    @Test
    public void badLinkAndMissingFileAreErrors() throws Exception {
        Error[] got = new Error[1];
        QFDownload download = new QFDownload();
        download.setCallback((data, error) -> got[0] = error);
        // A non-HTTP link is refused inside start with an error meaning "illegal link" (非法连接), so
        // no wait is needed.
        download.start("ftp://x/a.pdf");
        assertEquals("非法连接", got[0].getMessage());

        got[0] = null;
        QFDownload missing = new QFDownload();
        missing.setCallback((data, error) -> got[0] = error);
        // The JDK server answers 404 for a path with no context, and the test only requires that
        // some error arrives.
        missing.start(base + "/files/none.pdf", false);
        Wait.until(() -> got[0] != null);
        assertNotNull(got[0]);
    }

    @Test
    public void zipIsDownloadedAndUnpacked() throws Exception {
        Object[] got = new Object[2];
        QFDownloadZip zip = new QFDownloadZip();
        // Each slot holds either the data or the error, so a failure still ends the wait and then
        // fails the checks that follow.
        zip.setCallback((data, error) -> got[0] = error == null ? data : error);
        zip.setDecompressionListener((path, error) -> got[1] = error == null ? path : error);
        zip.start(base + "/files/web.zip", "test-page");
        Wait.until(() -> got[1] != null);
        assertNotNull(got[0]);
        // The archive is unpacked under WEB_PATH plus the name given to start, and the entry keeps
        // its inner folder.
        File page = new File(QFDownloadZip.WEB_PATH + "test-page", "page/index.html");
        assertEquals("<html>ok</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // A trailing slash on the reported path is stripped before the comparison.
        assertEquals(QFDownloadZip.WEB_PATH + "test-page", String.valueOf(got[1]).replaceAll("/$", ""));
    }

    @Test
    public void zipWithBadLinkIsAnError() {
        Error[] got = new Error[1];
        QFDownloadZip zip = new QFDownloadZip();
        zip.setCallback((data, error) -> got[0] = error);
        // A null link fails the same way as the ftp link, synchronously and with the same message.
        zip.start(null, "x");
        assertEquals("非法连接", got[0].getMessage());
    }
}
