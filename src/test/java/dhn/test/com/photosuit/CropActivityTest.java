/*
 * Checks CropActivity through Robolectric. The open helper writes a 300 x 200 picture with
 * TestSupport.picture, starts the screen with its path as "image_path" and waits for the crop view
 * to show a drawable; done clicks the done button, waits for the screen to finish with RESULT_OK
 * and decodes the file named by the returned "cropp_path" URI. The tests compare crop pixels
 * against where the red third must fall after each turn.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dhn.test.TestSupport;
import dhn.test.android.utils.AppConstants;

/** The crop screen crops the largest centred square, turned or not. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Opens the crop screen on a 300x200 picture, red in its left third, blue elsewhere. */
    private CropActivity open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = TestSupport.picture(new File(context.getCacheDir(), "pick.png"), 300, 200, Color.BLUE, Color.RED);
        final CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image_path", picture.getPath())).setup().get();
        // The drawable appears later than setup returns, hence the wait.
        TestSupport.waitFor(() -> ((ImageView) activity.findViewById(R.id.cropimageview)).getDrawable() != null);
        return activity;
    }

    /** Taps done and returns the picture saved as "cropp_path". */
    private Bitmap done(final CropActivity activity) throws Exception {
        activity.findViewById(R.id.btn_done).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("cropp_path");
        // The result is a URI string; getPath drops its scheme to reach the file.
        return BitmapFactory.decodeFile(Uri.parse(path).getPath());
    }

    @Test
    public void cropsTheCentredSquareOfThePictureAsTurned() throws Exception {
        // Offline, done only tells the user and saves nothing.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the shared manager can be put back online before the next open.
        NetworkInfo online = manager.getActiveNetworkInfo();
        CropActivity offline = open();
        // Turned offline only after opening, so just the done click sees it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        offline.findViewById(R.id.btn_done).performClick();
        assertEquals(AppConstants.NO_CONNECTION_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        assertFalse(new File(AppConstants.storageDir, "0.png").exists());
        shadowOf(manager).setActiveNetworkInfo(online);

        // Columns 50..249 of the picture: red up to column 99, so crop columns 0..49 are red.
        Bitmap crop = done(open());
        // The square side is the short side, 200, starting (300 − 200) / 2 = 50 columns in; crop
        // column x is picture column x + 50, so red columns 0..99 become crop columns 0..49, hence
        // red at 10 and blue at 150.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(10, 100));
        assertEquals(Color.BLUE, crop.getPixel(150, 100));

        // Turned clockwise the picture is 200x300 with red on top: crop rows 0..49 are red.
        CropActivity turned = open();
        // Clockwise, the left third becomes rows 0..99 of a 200 x 300 picture; the square drops 50
        // rows, leaving crop rows 0..49 red, and the left column at row 100 blue.
        turned.findViewById(R.id.img_rotate_Clock).performClick();
        crop = done(turned);
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(100, 10));
        assertEquals(Color.BLUE, crop.getPixel(10, 100));
        assertEquals(Color.BLUE, crop.getPixel(100, 150));

        // Turned anticlockwise the red third is at the bottom: crop rows 150..199 are red.
        turned = open();
        // Anticlockwise, the red rows are 200..299; minus the 50-row offset that is crop rows
        // 150..199.
        turned.findViewById(R.id.img_rotate_antiClock).performClick();
        crop = done(turned);
        assertEquals(200, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(100, 190));
        assertEquals(Color.BLUE, crop.getPixel(100, 100));

        // Left then right gives the unturned crop.
        turned = open();
        turned.findViewById(R.id.img_rotate_antiClock).performClick();
        turned.findViewById(R.id.img_rotate_Clock).performClick();
        crop = done(turned);
        assertEquals(200, crop.getWidth());
        assertEquals(Color.RED, crop.getPixel(10, 100));
        assertEquals(Color.BLUE, crop.getPixel(150, 100));
    }

    @Test
    public void backReturnsFinishAndNoPathFinishesAtOnce() throws Exception {
        CropActivity activity = open();
        // Back without cropping still returns RESULT_OK, with "finish" in place of a path.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("finish", shadowOf(activity).getResultIntent().getStringExtra("cropp_path"));

        // An empty path, or no extra at all, ends the screen during create.
        assertTrue(Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image_path", "")).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(CropActivity.class).create().get().isFinishing());
    }
}
