/*
 * Robolectric tests of the text screen reached from the editor's text button. They cover the entry
 * dialog, colour, bold and size changes, double-tap editing, saving into the editor's history and
 * deleting the text. They also check that closing the font or shadow panel drops its choice.
 * openEditorAndText writes a 300 by 200 picture and opens the editor on it, then calls openText.
 * openText taps the button, builds the screen from the requested intent and waits for the picture
 * and the frame's 3:2 shape. The dash and request fields carry the editor and its pending request
 * into the result delivery. draw and count render the sticker view to measure changes.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import dhn.test.TestSupport;

/** The text job from the editor: type, style, edit, save; and deleting the text. */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    /**
     * Editor under test; openEditorAndText sets it, and it is reused when the text screen opens a
     * second time.
     */
    private DashActivity dash;
    /**
     * The latest request from the editor; its intent is passed back with the text screen's result.
     */
    private ShadowActivity.IntentForResult request;

    /** Taps the editor's text button and starts the text screen it asks for, with its picture shown. */
    private TextActivity openText() throws Exception {
        dash.findViewById(R.id.im_Text).performClick();
        request = shadowOf(dash).getNextStartedActivityForResult();
        // The text screen is opened for a result with code 444.
        assertEquals(444, request.requestCode);
        final TextActivity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        // The entry dialog must already be showing once the screen is set up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> text.stickerImage.getDrawable() != null);
        // the frame takes the picture's 3:2 shape one second after it arrives
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Comparing width × 2 with height × 3 tests a 3:2 shape without division, within 4 pixels;
        // 600 by 400 gives 1200 − 1200 = 0.
        TestSupport.waitFor(() -> Math.abs(text.mainFrame.getWidth() * 2 - text.mainFrame.getHeight() * 3) < 4);
        return text;
    }

    private static Dialog type(String words) {
        // Acts on the newest dialog, so it must run after the step that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(words);
        dialog.findViewById(R.id.done).performClick();
        return dialog;
    }

    private static Bitmap draw(TextActivity text) {
        // Renders the sticker view into an ARGB_8888 bitmap of its own size; the tests compare
        // these renders rather than what is on screen.
        Bitmap bitmap = Bitmap.createBitmap(text.stickerView.getWidth(), text.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        text.stickerView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(TextActivity text, int color) {
        Bitmap bitmap = draw(text);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : pixels) {
            // Only exact matches count, so edge pixels blended by anti-aliasing are left out.
            n += pixel == color ? 1 : 0;
        }
        return n;
    }

    private static void tap(TextActivity text, float x, float y, long time) {
        // A down and an up 10 ms apart at one spot make one tap; the tests send two of these 100
        // ms apart as a double tap.
        text.stickerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        text.stickerView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private TextActivity openEditorAndText() throws Exception {
        File picture = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.png"),
                300, 200, Color.WHITE, Color.BLUE);
        dash = TestSupport.openEditor(picture.getAbsolutePath());
        return openText();
    }

    @Test
    public void textIsTypedStyledSavedOrDeleted() throws Exception {
        TextActivity text = openEditorAndText();
        // The second entry of colorArray, matching position 1 clicked in the colour gallery below.
        int second = Color.parseColor(text.getResources().getStringArray(R.array.colorArray)[1]);

        // Empty text is refused with a toast and the dialog stays open; the same dialog then takes
        // "Hello".
        Dialog dialog = type("");
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        type("Hello");
        assertFalse(dialog.isShowing());
        // New text is drawn in black.
        assertTrue(count(text, Color.BLACK) > 0);

        // the second colour, then bold, then a larger size: each paints more of that colour
        assertEquals(0, count(text, second));
        // A null view with position and id 1 selects the second colour.
        text.colorGallery.performItemClick(null, 1, 1);
        int coloured = count(text, second);
        text.radioBold.performClick();
        int bold = count(text, second);
        text.sizeSeekBar.setProgress(60);
        int large = count(text, second);
        // The counts must rise strictly at each step, and the failure message shows all three.
        assertTrue(coloured + " < " + bold + " < " + large, 0 < coloured && coloured < bold && bold < large);

        // a double tap on the text opens it for editing; cancel keeps it as it is
        RectF bounds = text.textSticker.getMappedBounds();
        long time = SystemClock.uptimeMillis();
        tap(text, bounds.centerX(), bounds.centerY(), time);
        tap(text, bounds.centerX(), bounds.centerY(), time + 100);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit != dialog && edit.isShowing());
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.text)).getText().toString());
        edit.findViewById(R.id.cancel).performClick();
        // After cancel, the render has exactly as many pixels of the colour as before the double
        // tap.
        assertEquals(large, count(text, second));

        text.findViewById(R.id.ll_img_save).performClick();
        assertTrue(text.isFinishing());
        Intent result = shadowOf(text).getResultIntent();
        // The text screen's result code and intent are handed back to the editor under the
        // original request.
        shadowOf(dash).receiveResult(request.intent, shadowOf(text).getResultCode(), result);
        String path = result.getStringExtra("text_path");
        // The saved file's URI becomes the newest history entry.
        assertEquals(path, BaseActivity.imageArray.get(BaseActivity.imageArray.size() - 1));
        Bitmap saved = BitmapFactory.decodeFile(path.substring("file://".length()));
        // The top corners keep the picture's colours, blue on the left and white on the right,
        // checked 2 and 3 pixels in from the edges.
        assertEquals(Color.BLUE, saved.getPixel(2, 2));
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() - 3, 2));
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Scans the middle third in each direction; a 300 by 200 result gives a 100 by 66 block
        // starting at (100, 66).
        int[] middle = new int[(w / 3) * (h / 3)];
        saved.getPixels(middle, 0, w / 3, w / 3, h / 3, w / 3, h / 3);
        boolean found = false;
        for (int pixel : middle) {
            found |= pixel == second;
        }
        assertTrue("no text colour near the centre", found);
        // the editor shows the result before the next tap, as for a user (a second load of the
        // same picture while the first runs would cancel one of them)
        TestSupport.waitFor(() -> ((BitmapDrawable) ((ImageView) dash.findViewById(R.id.img_main_background))
                .getDrawable()).getBitmap().sameAs(saved));

        // a new text, edited through the keyboard's done key, then deleted with its icon, leaves
        // without a result
        text = openText();
        // openText replaced request and opened a fresh dialog, so "Bye" goes to the new text on
        // the second screen.
        type("Bye");
        bounds = text.textSticker.getMappedBounds();
        time = SystemClock.uptimeMillis();
        tap(text, bounds.centerX(), bounds.centerY(), time);
        tap(text, bounds.centerX(), bounds.centerY(), time + 100);
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text);
        field.setText("Bye now");
        // The keyboard's done action must confirm the edit and close the dialog, as the done
        // button does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(count(text, Color.BLACK) > 0);
        // A tap on the top-left corner of the text's bounds is expected to hit the delete icon.
        // Removing the only text closes the screen as cancelled with no result intent.
        tap(text, bounds.left, bounds.top, SystemClock.uptimeMillis());
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertNull(shadowOf(text).getResultIntent());
    }

    /** Closing the font or the shadow panel drops its choice: later style and shadow steps build on what was there. */
    @Test
    public void closedFontAndShadowChoicesStayDropped() throws Exception {
        TextActivity text = openEditorAndText();
        type("Hello");

        // The bold render serves as the reference for the font step.
        text.radioBold.performClick();
        Bitmap bold = draw(text);
        text.fontButton.performClick();
        // The third font is picked and its panel closed. Clicking bold again must then match the
        // earlier bold render pixel for pixel, so the closed choice does not come back with a
        // later style step.
        text.fontGallery.performItemClick(null, 2, 2);
        text.findViewById(R.id.im_font_close).performClick();
        text.radioBold.performClick();
        assertTrue(bold.sameAs(draw(text)));

        // The render at offset 95 is the reference. After the second shadow colour is picked and
        // its panel closed, moving the offset to 96 must match that render exactly.
        text.shadowOffsetSeekBar.setProgress(95);
        Bitmap shadow = draw(text);
        text.styleButton.performClick();
        text.shadowColorGallery.performItemClick(null, 1, 1);
        text.findViewById(R.id.im_shadow_close).performClick();
        text.shadowOffsetSeekBar.setProgress(96);
        assertTrue(shadow.sameAs(draw(text)));
    }
}
