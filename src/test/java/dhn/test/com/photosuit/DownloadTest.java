/*
 * Serves pack zips from a JDK HttpServer on the local port named in photo.packs.url and checks the
 * download paths. The served map holds bodies built by pack, keyed by request path minus the
 * leading slash; any other path gets 404. Two tests open a frames or stickers screen after
 * FramesTest.startEditor, select the last "More" tab, wait for the size it fetches, click download
 * and check the recreated screen's tab titles and the unpacked files. The third runs
 * StickerDownloadTask2 directly against a missing pack and a stopped server.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dhn.boys.photo.editor.pro.free.R;
import com.sun.net.httpserver.HttpServer;

import dhn.test.TestSupport;
import dhn.test.android.utils.AppConstants;
import dhn.test.com.task.StickerDownloadTask2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "More" tab shows a pack's size and downloads it from a file server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static {
        // Runs at class load, so the property is set before any test touches the app.
        packsPort();
    }

    /**
     * LinkConfig reads photo.packs.url once per JVM, so every test class that may load it first
     * calls this: it names a free local port unless the property is already set.
     */
    static int packsPort() {
        try {
            if (System.getProperty("photo.packs.url") == null) {
                // Port 0 asks the system for a free port; the socket closes at the end of the try
                // so the server can bind that port afterwards.
                try (ServerSocket socket = new ServerSocket(0)) {
                    System.setProperty("photo.packs.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                }
            }
            // Whoever set the property first, the port is read back from it, so app and server
            // agree.
            return URI.create(System.getProperty("photo.packs.url")).getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", packsPort()), 0);
        server.createContext("/", exchange -> {
            // "/other_frames.zip" becomes "other_frames.zip", the key form used by served.
            byte[] body = served.get(exchange.getRequestURI().getPath().substring(1));
            // Length -1 sends no body for a 404; otherwise the exact body length is declared.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // Own threads per request: the size request leaves its body unread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        // Frees the port so the next test can bind it again.
        server.stop(0);
    }

    @Test
    public void framesScreenDownloadsTheFramePack() throws Exception {
        // Two new folders; the expected titles after download add Thin and Wide and no longer end
        // in "More".
        served.put("other_frames.zip", pack("03_thin", "04_wide"));
        FramesTest.startEditor();
        downloadThroughMore(Robolectric.buildActivity(FramesActivity.class).setup(), "other_frames.zip",
                Arrays.asList("Classic", "Bold", "Thin", "Wide"));
        assertTrue(new File(AppConstants.storageDir + "frames/04_wide/01.data").isFile());
        // Unpacked under storageDir/frames/<folder>/, with the zip itself gone.
        assertFalse(new File(AppConstants.storageDir + "frames/other_frames.zip").exists());
    }

    @Test
    public void stickerScreenDownloadsTheStickerPack() throws Exception {
        served.put("other_stickers.zip", pack("03_hearts"));
        FramesTest.startEditor();
        downloadThroughMore(Robolectric.buildActivity(StickerActivity.class).setup(), "other_stickers.zip",
                Arrays.asList("Circles", "Shapes", "Hearts"));
        assertTrue(new File(AppConstants.storageDir + "stickers/03_hearts/01.data").isFile());
        assertFalse(new File(AppConstants.storageDir + "stickers/other_stickers.zip").exists());
    }

    /** A missing pack (404) and then a stopped server both end in onTaskCancelled and add nothing. */
    @Test
    public void aFailedDownloadIsCancelledAndAddsNothing() throws Exception {
        FramesTest.startEditor();
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        // Nothing is served yet, so the first run meets a 404; after the stop the second cannot
        // connect. Both must end cancelled.
        assertEquals("cancelled", download(frames));
        server.stop(0);
        assertEquals("cancelled", download(frames));
        String[] left = new File(AppConstants.storageDir + "frames").list();
        Arrays.sort(left);
        // Only the two packs present before remain; neither failure left a folder.
        assertEquals(Arrays.asList("01_classic", "02_bold"), Arrays.asList(left));
    }

    /** Selects "More", checks the size it shows, taps the download icon and checks the recreated screen. */
    private void downloadThroughMore(ActivityController<? extends Activity> controller, String file, List<String> after)
            throws Exception {
        final Activity screen = controller.get();
        List<String> titles = FramesTest.titles(screen);
        int more = titles.size() - 1;
        assertEquals("More", titles.get(more));
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(more).select();
        // Pages are tagged "View" plus their index.
        View page = ((ViewPager) screen.findViewById(R.id.viewpager)).findViewWithTag("View" + more);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnmoreDownload).getVisibility());
        final TextView size = (TextView) page.findViewById(R.id.tvfilesize);
        // The size text is the message plus megabytes to two places; the two-folder frame pack
        // holds 2 × 40000 random filler bytes, about 0.076 MB before its PNG entries, so it reads
        // near 0.08 MB.
        final String expected = screen.getString(R.string.download_sub_mb_msg) + " "
                + FramesActivity.roundToPlaces(served.get(file).length / 1024f / 1024f, 2) + " MB";
        TestSupport.waitFor(() -> expected.equals(size.getText().toString()));

        page.findViewById(R.id.tv1).performClick();
        // The wait ends when the controller holds a different activity, the screen rebuilt after
        // the download.
        TestSupport.waitFor(() -> controller.get() != screen);
        assertEquals(after, FramesTest.titles(controller.get()));
    }

    /** Runs the download task for the frames screen and tells how it ended. */
    private static String download(Activity screen) throws Exception {
        // A one-slot array so the anonymous listener can record the outcome for the waiting
        // caller.
        final String[] end = new String[1];
        new StickerDownloadTask2(screen, false, 0, new StickerDownloadTask2.DownloadListener() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskCancelled() {
                end[0] = "cancelled";
            }

            @Override
            public void onTaskCompleted() {
                end[0] = "completed";
            }
        }).execute();
        TestSupport.waitFor(() -> end[0] != null);
        return end[0];
    }

    /** A pack zip: each folder holds a frame-like PNG, its thumb and some filler that makes the size show in MB. */
    private static byte[] pack(String... folders) throws Exception {
        File png = TestSupport.picture(File.createTempFile("pack", ".png"), 30, 30, Color.MAGENTA, Color.BLACK);
        byte[] filler = new byte[40000];
        // Seed 1 makes the pack bytes, and so the shown size, the same on every run; random bytes
        // barely compress, so the zip stays near raw size.
        new Random(1).nextBytes(filler);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String folder : folders) {
                for (String name : new String[] {"01.data", "thumb.data", "filler.bin"}) {
                    zip.putNextEntry(new ZipEntry(folder + "/" + name));
                    // Both 01.data and thumb.data hold the same PNG bytes.
                    zip.write(name.equals("filler.bin") ? filler : Files.readAllBytes(png.toPath()));
                }
            }
        }
        return bytes.toByteArray();
    }
}
