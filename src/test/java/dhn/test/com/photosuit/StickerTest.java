/*
 * Robolectric tests of the sticker screen opened from the editor. One checks that a tapped sticker
 * is drawn onto the picture as a new history entry, which undo then removes. The other checks that
 * packs whose folder names overlap each list only their own files. Both start the editor through
 * FramesTest.startEditor and reuse its tab, grid and tap helpers, so the packs are unpacked before
 * the sticker screen is built.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.dhn.boys.photo.editor.pro.free.R;

import dhn.test.TestSupport;
import dhn.test.android.utils.AppConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sticker chosen on the sticker screen goes onto the editor's picture and into its history. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    static {
        // Runs the same class-load step as FramesTest, so it happens before any test here.
        DownloadTest.packsPort();
    }

    /**
     * Colour expected at the centre of the first sticker of the first pack once it is drawn.
     */
    static final int YELLOW_CIRCLE = 0xFFFDD835;

    @Test
    public void aTappedStickerGoesOntoThePictureAndUndoTakesItOff() throws Exception {
        final DashActivity dash = FramesTest.startEditor();
        dash.findViewById(R.id.im_Sticker).performClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        // The sticker screen is started with a plain intent and no request code, carrying the
        // current history picture's path.
        assertEquals(StickerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(BaseActivity.imageArray.get(0), open.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Circles", "Shapes", "More"), FramesTest.titles(stickers));
        assertEquals(FramesTest.titles(stickers), FramesTest.heldTitles(stickers));

        // Tapping finishes the sticker screen with no result handed back here. The test waits
        // until the history has a second entry and the centre pixel read by
        // TestSupport.shownCentre turns yellow.
        FramesTest.tapFirstPicture(stickers);
        assertTrue(stickers.isFinishing());
        TestSupport.waitFor(() -> BaseActivity.imageArray.size() == 2 && TestSupport.shownCentre(dash) == YELLOW_CIRCLE);
        Bitmap result = FramesTest.newestHistoryPicture();
        // w and h are the last valid x and y, so the corner checks below stay inside the bitmap.
        int w = result.getWidth() - 1, h = result.getHeight() - 1;
        assertEquals(YELLOW_CIRCLE, result.getPixel(w / 2, h / 2));
        // The circle spans 86/90 of a sticker drawn a third of the shorter side wide.
        int side = Math.min(w, h);
        // Worked example: a sticker side/3 wide gives a circle radius of side/3 × 86/90 / 2, about
        // 0.159 × side. An offset of side/8 (0.125 × side) from the centre lands inside the
        // circle, and side/5 (0.2 × side) lands outside it.
        assertEquals(YELLOW_CIRCLE, result.getPixel(w / 2 + side / 8, h / 2));
        assertEquals(FramesTest.PICTURE, result.getPixel(w / 2 + side / 5, h / 2));
        for (int[] corner : new int[][] {{0, 0}, {w, 0}, {0, h}, {w, h}}) {
            assertEquals(FramesTest.PICTURE, result.getPixel(corner[0], corner[1]));
        }

        // Undo removes the newest history entry, so the list drops back to one and the shown
        // centre returns to PICTURE.
        dash.findViewById(R.id.img_undo).performClick();
        TestSupport.waitFor(() -> BaseActivity.imageArray.size() == 1 && TestSupport.shownCentre(dash) == FramesTest.PICTURE);
    }

    /** A pack whose folder name lies inside another's ("3_dots" in "13_dots") keeps to its own tab. */
    @Test
    public void eachPackTabShowsOnlyItsOwnStickers() throws Exception {
        FramesTest.startEditor();
        // Writes one-byte .data files: two into 13_dots and one into 3_dots. The grid counts
        // depend only on how many files each folder holds.
        for (String name : new String[] {"13_dots/01.data", "13_dots/02.data", "3_dots/01.data"}) {
            File file = new File(AppConstants.storageDir + "stickers/" + name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[] {1});
        }
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // The number prefix is dropped from the labels, so both new packs show as Dots, between
        // the shipped packs and More.
        assertEquals(Arrays.asList("Circles", "Shapes", "Dots", "Dots", "More"), FramesTest.titles(stickers));
        ((ViewPager) stickers.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Sorted by name, "13_dots" comes before "3_dots", so page 2 must hold two items and page
        // 3 only one. Moving to page 3 first makes the pager create both pages.
        assertEquals(2, FramesTest.grid(stickers, 2).getCount());
        assertEquals(1, FramesTest.grid(stickers, 3).getCount());
    }
}
