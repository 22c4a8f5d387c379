/*
 * Tests DashActivity's edit history, reset, save and back flows. Setup writes three 120 x 120
 * single-colour pictures, opens the editor on the red one and waits for red at the shown centre;
 * the blue and green ones are pushed later by "ACTION_DASH" broadcasts carrying file URIs. Checks
 * read the static BaseActivity.imageArray and imageArrayRedo, the centre colour, and whether a
 * button has a click listener.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dhn.test.TestSupport;
import dhn.test.android.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {
    private DashActivity dash;
    private String second;
    private String third;

    @Before
    public void openEditor() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = TestSupport.picture(new File(dir, "first.png"), 120, 120, Color.RED, Color.RED);
        // Kept as file URIs, the form the history stores and hands back.
        second = "file://" + TestSupport.picture(new File(dir, "second.png"), 120, 120, Color.BLUE, Color.BLUE);
        third = "file://" + TestSupport.picture(new File(dir, "third.png"), 120, 120, Color.GREEN, Color.GREEN);
        dash = TestSupport.openEditor(first.getAbsolutePath());
        TestSupport.waitFor(() -> TestSupport.shownCentre(dash) == Color.RED);
    }

    private void tap(int id) {
        dash.findViewById(id).performClick();
    }

    /**
     * Enabled here means a click listener is set, not the view's enabled flag.
     */
    private boolean enabled(int id) {
        return shadowOf((View) dash.findViewById(id)).getOnClickListener() != null;
    }

    @Test
    public void undoRedoAndResetWalkTheHistory() throws Exception {
        assertTrue(!enabled(R.id.img_undo) && !enabled(R.id.img_redo) && !enabled(R.id.img_reset));
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", second));
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", third));
        // History is now red, blue, green, with green shown.
        TestSupport.waitFor(() -> BaseActivity.imageArray.size() == 3 && TestSupport.shownCentre(dash) == Color.GREEN);

        // Undo drops green and shows blue; with two entries left, both undo and redo have
        // listeners.
        tap(R.id.img_undo);
        TestSupport.waitFor(() -> TestSupport.shownCentre(dash) == Color.BLUE);
        assertEquals(2, BaseActivity.imageArray.size());
        assertTrue(enabled(R.id.img_redo) && enabled(R.id.img_undo));

        tap(R.id.img_redo);
        TestSupport.waitFor(() -> TestSupport.shownCentre(dash) == Color.GREEN);
        assertEquals(third, BaseActivity.imageArray.get(2));

        // Reset asks in a dialog; its txt_save confirms, leaving only the first picture and an
        // empty redo list.
        tap(R.id.img_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save).performClick();
        TestSupport.waitFor(() -> TestSupport.shownCentre(dash) == Color.RED);
        assertEquals(1, BaseActivity.imageArray.size());
        assertTrue(BaseActivity.imageArrayRedo.isEmpty());
        assertTrue(!enabled(R.id.img_undo) && !enabled(R.id.img_redo) && !enabled(R.id.img_reset));

        // with no network a tap only shows the message
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", second));
        TestSupport.waitFor(() -> TestSupport.shownCentre(dash) == Color.BLUE);
        ConnectivityManager manager = (ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(R.id.img_undo);
        TestSupport.waitFor(() -> true);
        assertEquals(2, BaseActivity.imageArray.size());
        assertEquals(AppConstants.NO_CONNECTION_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheFrameAndBackOffersToSave() throws Exception {
        tap(R.id.img_save);
        // Peeking leaves the intent queued; getNextStartedActivity then takes it off.
        TestSupport.waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent shown = shadowOf(dash).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), shown.getComponent().getClassName());
        String path = shown.getStringExtra("image_path");
        assertTrue(path.endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding into options fills outMimeType, checked below to be JPEG.
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        View frame = dash.findViewById(R.id.layout_main_frame);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved image has the main frame's exact size.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());

        final SaveImageActivity result = Robolectric.buildActivity(SaveImageActivity.class, shown).setup().get();
        TestSupport.waitFor(() -> ((ImageView) result.findViewById(R.id.img_saved)).getDrawable() != null);

        // after an edit back asks first, and exit returns to the start screen
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", second));
        // Saving itself added a history entry, so one broadcast after it makes three.
        TestSupport.waitFor(() -> BaseActivity.imageArray.size() == 3);
        // With edits in the history, back asks first; txt_exit starts MainActivity.
        dash.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // The save intent was already taken, so MainActivity is the only start left in the queue.
        assertNull(shadowOf(dash).getNextStartedActivity());
    }
}
