/*
 * Robolectric tests that the editor's first start unpacks the shipped frame and sticker packs into
 * AppConstants.storageDir, that the frames screen lists them in tabs and returns the tapped frame,
 * and that both pack screens still open once the unpacked folders are deleted. startEditor is also
 * used by the other test classes. It writes a plain picture, opens DashActivity on it, and waits
 * until the packs are in place. The helpers titles, heldTitles, grid and tapFirstPicture read a
 * pack screen's tabs, pages and grids. newestHistoryPicture decodes the last entry of
 * BaseActivity.imageArray.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dhn.boys.photo.editor.pro.free.R;

import dhn.test.TestSupport;
import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.AppUtils;
import dhn.test.android.utils.LinkConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The shipped frames are prepared on a first start, listed in tabs and laid over the picture. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    static {
        // The static block runs DownloadTest.packsPort when the class is initialised, so it runs
        // before any test in this class.
        DownloadTest.packsPort();
    }

    /**
     * Fill colour of the test picture; pixels where the picture should still show through are
     * checked against it.
     */
    static final int PICTURE = 0xFF00ACC1;
    /**
     * Colour expected on the frame's edge, both in the unpacked frame file and in the framed
     * picture.
     */
    static final int RED_FRAME = 0xFFE53935;

    /** Starts the editor on a plain picture and waits for its first history entry and the shipped packs. */
    static DashActivity startEditor() throws Exception {
        // Both colour arguments are PICTURE, so the 300 by 300 picture is one colour and any point
        // outside a frame or sticker must read PICTURE.
        File picture = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png"),
                300, 300, PICTURE, PICTURE);
        DashActivity dash = TestSupport.openEditor(picture.getPath());
        // The wait needs both conditions: the last sticker pack folder exists and the frames
        // archive is gone. The folder listings and screens built afterwards then see the finished
        // packs rather than an earlier state.
        TestSupport.waitFor(() -> new File(AppConstants.storageDir + "stickers/02_shapes").isDirectory()
                && !new File(AppConstants.storageDir + "frames.zip").exists());
        return dash;
    }

    /**
     * Collects the tab labels in order from R.id.tabs; the frames and sticker screens both use
     * this id.
     */
    static List<String> titles(Activity screen) {
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The titles a screen holds for its pages, which must match the tabs one to one. */
    static Object heldTitles(Activity screen) throws Exception {
        // Reads the private categories field by reflection and returns it as Object. assertEquals
        // against titles() then passes only if the field is an equal List of the same strings in
        // the same order.
        Field categories = screen.getClass().getDeclaredField("categories");
        categories.setAccessible(true);
        return categories.get(screen);
    }

    static GridView grid(Activity screen, int page) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Each page is found by its tag "View" plus its index, so only pages the ViewPager has
        // already created can be reached. ViewPager keeps one page on each side of the current one
        // by default.
        return (GridView) pager.findViewWithTag("View" + page).findViewById(R.id.frame_grid);
    }

    /** Taps the first picture of the first page, as a user would. */
    static void tapFirstPicture(Activity screen) {
        GridView grid = grid(screen, 0);
        // performItemClick with position 0 and id 0 runs the grid's item click listener, the same
        // path a touch would take.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    static Bitmap newestHistoryPicture() {
        String uri = BaseActivity.imageArray.get(BaseActivity.imageArray.size() - 1);
        return BitmapFactory.decodeFile(uri.replace("file://", ""));
    }

    @Test
    public void firstStartUnpacksTheShippedFramesAndStickers() throws Exception {
        startEditor();
        String dir = AppConstants.storageDir;
        // File.list returns names in no fixed order, so they are sorted before comparing.
        assertEquals(Arrays.asList("01_classic", "02_bold"), sorted(new File(dir + "frames").list()));
        assertEquals(Arrays.asList("01.data", "02.data", "thumb.data"), sorted(new File(dir + "frames/01_classic").list()));
        assertEquals(Arrays.asList("01.data", "02.data", "thumb.data"), sorted(new File(dir + "frames/02_bold").list()));
        assertEquals(Arrays.asList("01_circles", "02_shapes"), sorted(new File(dir + "stickers").list()));
        Bitmap frame = BitmapFactory.decodeFile(dir + "frames/01_classic/01.data");
        // Pixel (0,45) lies on the frame's left edge. The top byte of (45,45) is its alpha, and 0
        // there means the frame's middle is transparent, so the picture shows through.
        assertEquals(RED_FRAME, frame.getPixel(0, 45));
        assertEquals(0, frame.getPixel(45, 45) >>> 24);
        assertFalse(new File(dir + "frames.zip").exists());
    }

    @Test
    public void aTappedFrameIsLaidOverThePicture() throws Exception {
        // frameApplyCount is static and survives between tests in one JVM, so it is set to 0
        // before the editor starts.
        AppConstants.frameApplyCount = 0;
        DashActivity dash = startEditor();
        dash.findViewById(R.id.im_frame).performClick();
        ShadowActivity.IntentForResult open = shadowOf(dash).getNextStartedActivityForResult();
        // The editor opens the frames screen for a result with code 222; open.intent is used again
        // below to hand the result back.
        assertEquals(222, open.requestCode);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, open.intent).setup().get();
        assertEquals(Arrays.asList("Classic", "Bold", "More"), titles(frames));
        assertEquals(titles(frames), heldTitles(frames));
        // Each pack folder holds 01.data, 02.data and thumb.data, yet each grid counts 2, so the
        // thumbnail is not listed as a frame.
        assertEquals(2, grid(frames, 0).getCount());
        assertEquals(2, grid(frames, 1).getCount());

        tapFirstPicture(frames);
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals("file://" + AppConstants.storageDir + "frames/01_classic/01.data", result.getStringExtra("image_uri"));

        // The result is delivered by hand, as the system would do when the frames screen finishes.
        // The framed picture is not there at once, hence the wait for a second history entry.
        shadowOf(dash).receiveResult(open.intent, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> BaseActivity.imageArray.size() == 2);
        Bitmap framed = newestHistoryPicture();
        int w = framed.getWidth(), h = framed.getHeight();
        // Points 2 pixels in from the left and 3 up from the bottom must be frame colour, while
        // the centre still shows the picture. So the frame is stretched over the whole picture and
        // its middle stays see-through.
        assertEquals(RED_FRAME, framed.getPixel(2, h / 2));
        assertEquals(RED_FRAME, framed.getPixel(w / 2, h - 3));
        assertEquals(PICTURE, framed.getPixel(w / 2, h / 2));
    }

    /** A download was recorded, then the unpacked folders went: both screens still open, with no tabs. */
    @Test
    public void screensOpenWhenTheFoldersOfARecordedDownloadAreGone() throws Exception {
        startEditor();
        Context context = RuntimeEnvironment.getApplication();
        // Values stored under the first link's keys make a download look recorded. Each pack
        // folder is then emptied before it is deleted, because File.delete does not remove a
        // non-empty directory.
        AppUtils.putInt(context, LinkConfig.LINKS[0], 4);
        AppUtils.putInt(context, LinkConfig.COUNT_KEYS[0], 3);
        for (String folder : new String[] {"frames", "stickers"}) {
            for (File pack : new File(AppConstants.storageDir + folder).listFiles()) {
                for (File file : pack.listFiles()) {
                    file.delete();
                }
                pack.delete();
            }
        }
        // With no pack folders left, neither screen may fail and no tab at all is expected, not
        // even "More".
        assertEquals(0, titles(Robolectric.buildActivity(FramesActivity.class).setup().get()).size());
        assertEquals(0, titles(Robolectric.buildActivity(StickerActivity.class).setup().get()).size());
    }

    /**
     * Sorts the array in place and returns a list view backed by that same array.
     */
    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
