/*
 * Tests the editor's filter list and adjustment bar, and the matrices from ColorFilterUtils. The
 * open helper writes a 150 x 100 two-colour picture and opens DashActivity on it; tap clicks a
 * filter item and returns the new bitmap shown. A filtered picture is checked pixel by pixel:
 * exact keeps pixels whose channels are all 0 or 255, lookup finds where such a colour sits in the
 * lookup2 table, and assertMapped compares the two. The apply helper evaluates a
 * ColorMatrixColorFilter by hand so matrices can be checked without drawing.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import dhn.test.TestSupport;
import dhn.test.android.c.ColorFilterUtils;
import dhn.test.android.utils.AppUtils;

/** Filters and adjustments on the editor screen. */
@RunWith(RobolectricTestRunner.class)
public class FilterAdjustTest {
    private static final int GREY = 0xFF808080;

    /** Opens the editor on a 150x100 picture with the given colours (TestSupport.openEditor). */
    private DashActivity open(int background, int left) throws Exception {
        File picture = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"),
                150, 100, background, left);
        return TestSupport.openEditor(picture.getPath());
    }

    private static Bitmap shown(DashActivity activity) {
        return ((BitmapDrawable) activity.mainImage.getDrawable()).getBitmap();
    }

    private static Bitmap history(int index) {
        return BitmapFactory.decodeFile(Uri.parse(BaseActivity.imageArray.get(index)).getPath());
    }

    /** Taps a filter item, as a finger on the list would, and waits for the picture it shows. */
    private static Bitmap tap(final DashActivity activity, int position) throws Exception {
        final RecyclerView list = activity.effectRecycler;
        final Bitmap before = shown(activity);
        // Scrolling first lets the item be laid out; findViewHolderForAdapterPosition returns null
        // for an item without a bound view.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Only a new bitmap object ends the wait; tap compares by identity.
        TestSupport.waitFor(() -> shown(activity) != before);
        return shown(activity);
    }

    /** What a lookup table maps a colour with components 0 or 255 to (alpha kept). */
    private static int lookup(Bitmap table, int color) {
        // The table is an 8 x 8 grid of 64 x 64 tiles: blue picks the tile, red the column in it,
        // green the row, each at the end 0 or 63. Yellow (255, 255, 0) maps to tile 0 at 63,63;
        // full blue picks tile 63, whose corner is 7 × 64 = 448 in from both edges.
        int tile = Color.blue(color) == 255 ? 63 : 0;
        int x = (tile % 8) * 64 + (Color.red(color) == 255 ? 63 : 0);
        int y = (tile / 8) * 64 + (Color.green(color) == 255 ? 63 : 0);
        return (table.getPixel(x, y) & 0xFFFFFF) | (color & 0xFF000000);
    }

    private static boolean exact(int color) {
        for (int c : new int[]{Color.red(color), Color.green(color), Color.blue(color)}) {
            // An in-between channel has no cell in this two-valued lookup, so such pixels are left
            // out.
            if (c != 0 && c != 255) {
                return false;
            }
        }
        return true;
    }

    /** Number of exact-colour pixels of base, each checked to be mapped by the table in result. */
    private static int assertMapped(Bitmap table, Bitmap base, Bitmap result) {
        assertEquals(base.getWidth(), result.getWidth());
        assertEquals(base.getHeight(), result.getHeight());
        int checked = 0;
        for (int y = 0; y < base.getHeight(); y++) {
            for (int x = 0; x < base.getWidth(); x++) {
                int color = base.getPixel(x, y);
                if (exact(color)) {
                    assertEquals(Integer.toHexString(lookup(table, color)), Integer.toHexString(result.getPixel(x, y)));
                    checked++;
                }
            }
        }
        return checked;
    }

    @Test
    public void filterThreeMapsThroughLookupTwoAndSaveKeepsIt() throws Exception {
        final DashActivity activity = open(Color.YELLOW, Color.RED);
        // originalBitmap is read by reflection; opening the filters must replace it.
        final Bitmap initial = ReflectionHelpers.getField(activity, "originalBitmap");
        activity.findViewById(R.id.im_filter).performClick();
        // The filter list is there and the newest history picture is reloaded as the filter base.
        TestSupport.waitFor(() -> activity.filterAdapter.getItemCount() == 20
                && ReflectionHelpers.getField(activity, "originalBitmap") != initial);
        Bitmap base = ReflectionHelpers.getField(activity, "originalBitmap");
        Bitmap table = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lookup2);

        Bitmap filtered = tap(activity, 3);
        // The picture is yellow and red, both exact colours, so more than half of the pixels must
        // pass the table check.
        assertTrue(assertMapped(table, base, filtered) > base.getWidth() * base.getHeight() / 2);
        // A point in the left sixth, red before, must no longer be pure red.
        assertNotEquals(Color.RED, filtered.getPixel(base.getWidth() / 6, base.getHeight() / 2));
        assertSame(base, tap(activity, 0));

        tap(activity, 3);
        activity.findViewById(R.id.img_save).performClick();
        assertEquals(2, BaseActivity.imageArray.size());
        // The saved history entry still matches the table pixel for pixel.
        assertMapped(table, base, history(1));
    }

    @Test
    public void adjustmentsPreviewResetAndSave() throws Exception {
        DashActivity activity = open(GREY, Color.RED);
        activity.findViewById(R.id.im_Adjustment).performClick();
        int w = activity.mainImage.getWidth();
        int h = activity.mainImage.getHeight();
        // 5w/6 lies in the grey background and w/6 in the red left part, both at mid height.
        int greyX = w * 5 / 6;
        int redX = w / 6;

        activity.findViewById(R.id.ll_img_brightness).performClick();
        // The bar rests at 100 when neutral, so 150 brightens.
        activity.adjustSeekBar.setProgress(150);
        int brighter = AppUtils.captureView(activity.mainImage).getPixel(greyX, h / 2);
        assertTrue(Color.red(brighter) > 0x80 && Color.green(brighter) > 0x80 && Color.blue(brighter) > 0x80);
        // Closing drops the preview: the bar returns to 100 and the grey pixel is exact grey
        // again.
        activity.findViewById(R.id.im_adj_close).performClick();
        assertEquals(100, activity.adjustSeekBar.getProgress());
        assertEquals(GREY, AppUtils.captureView(activity.mainImage).getPixel(greyX, h / 2));

        activity.findViewById(R.id.ll_img_saturation).performClick();
        activity.adjustSeekBar.setProgress(0);
        int greyed = AppUtils.captureView(activity.mainImage).getPixel(redX, h / 2);
        assertEquals(Color.red(greyed), Color.green(greyed));
        assertEquals(Color.red(greyed), Color.blue(greyed));
        activity.findViewById(R.id.im_adj_close).performClick();
        assertEquals(100, activity.adjustSeekBar.getProgress());

        activity.findViewById(R.id.ll_img_temp).performClick();
        // The temperature bar starts at 255, the value temperatureFilter treats as neutral; 400 is
        // toward the warm end.
        assertEquals(255, activity.adjustSeekBar.getProgress());
        activity.adjustSeekBar.setProgress(400);
        activity.findViewById(R.id.im_adj_tick).performClick();
        activity.findViewById(R.id.img_save).performClick();
        assertEquals(2, BaseActivity.imageArray.size());
        int warm = history(1).getPixel(greyX, h / 2);
        assertTrue(Color.red(warm) > 0x80 && Color.blue(warm) < 0x80);
        // Warming raises red and lowers blue, but pure red already has red 255 and blue 0, so
        // after clamping it stays red.
        assertEquals(Color.RED, history(1).getPixel(redX, h / 2));
    }

    /** The filter's matrix applied to a colour, as the renderer would, clamped to 0..255. */
    private static int apply(ColorMatrixColorFilter filter, int color) {
        ColorMatrix matrix = new ColorMatrix();
        filter.getColorMatrix(matrix);
        float[] m = matrix.getArray();
        int[] in = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        int[] out = new int[4];
        for (int row = 0; row < 4; row++) {
            // The matrix is 4 x 5 and row-major: row r gives output R, G, B or A as the four
            // inputs times columns 0..3 plus the column 4 offset. The brightness checks below
            // expect 128 + 50 = 178 = 0xB2 and 128 − 50 = 78 = 0x4E.
            float v = m[row * 5 + 4];
            for (int col = 0; col < 4; col++) {
                v += m[row * 5 + col] * in[col];
            }
            out[row] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.argb(out[3], out[0], out[1], out[2]);
    }

    @Test
    public void colourFiltersAreNeutralAtTheBarCentreAndMoveTheNamedWay() {
        // The last colour is half transparent, so the neutral checks also cover alpha.
        int[] colours = {GREY, Color.RED, 0xFF3366CC, 0x80FFCC00};
        for (int colour : colours) {
            assertEquals(colour, apply(ColorFilterUtils.brightnessFilter(0), colour));
            assertEquals(colour, apply(ColorFilterUtils.saturationFilter(0), colour));
            assertEquals(colour, apply(ColorFilterUtils.exposureFilter(0), colour));
            assertEquals(colour, apply(ColorFilterUtils.hueFilter(0), colour));
            assertEquals(colour, apply(ColorFilterUtils.temperatureFilter(255), colour));
        }
        assertEquals(0xFFB2B2B2, apply(ColorFilterUtils.brightnessFilter(50), GREY));
        assertEquals(0xFF4E4E4E, apply(ColorFilterUtils.brightnessFilter(-50), GREY));

        int grey = apply(ColorFilterUtils.saturationFilter(-100), Color.RED);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        int vivid = apply(ColorFilterUtils.saturationFilter(100), 0xFF3366CC);
        // The blue minus red gap of 0x3366CC, 0x99, must widen.
        assertTrue(Color.blue(vivid) - Color.red(vivid) > 0xCC - 0x33);

        // Exposure 100 doubles 0x40 to 0x80; -100 halves it to 0x20.
        assertEquals(0xFF808080, apply(ColorFilterUtils.exposureFilter(100), 0xFF404040));
        assertEquals(0xFF202020, apply(ColorFilterUtils.exposureFilter(-100), 0xFF404040));

        // A 108 degree turn (60 on the bar) moves red's hue to about green's.
        float[] hsv = new float[3];
        Color.colorToHSV(apply(ColorFilterUtils.hueFilter(60), Color.RED), hsv);
        // Bar 60 means 60 × 1.8 = 108 degrees; red at hue 0 must land within 25 of 108, near
        // green's 120.
        assertEquals(108, hsv[0], 25);

        // 510 is twice the neutral 255, the warm end, and 0 the cool end; green stays 0x80 either
        // way.
        int warm = apply(ColorFilterUtils.temperatureFilter(510), GREY);
        assertTrue(Color.red(warm) > 0x80 && Color.green(warm) == 0x80 && Color.blue(warm) < 0x80);
        int cool = apply(ColorFilterUtils.temperatureFilter(0), GREY);
        assertTrue(Color.red(cool) < 0x80 && Color.green(cool) == 0x80 && Color.blue(cool) > 0x80);
    }
}
