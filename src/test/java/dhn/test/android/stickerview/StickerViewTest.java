/*
 * Drives a StickerView with hand-built MotionEvents and checks sticker bounds, listener callbacks
 * and drawn pixels. Setup lays the view out at 400 x 400, records every listener call by name
 * through a dynamic proxy, and adds one 240 x 120 text sticker that must land centred at (400 −
 * 240) / 2 = 80 and (400 − 120) / 2 = 140. The touch helper stamps each event from one shared
 * clock; drag and the tests build on it.
 */
package dhn.test.android.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The touch rules of StickerView, on a 400 x 400 view holding one 240 x 120 text sticker. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * Expected colour at the sticker's top-left corner, 80,140, while the view is unlocked.
     */
    private static final int DELETE_ICON = Color.parseColor("#C62828");
    private final List<String> calls = new ArrayList<>();
    private StickerView view;
    private TextSticker sticker;
    private long time;

    @Before
    public void addSticker() {
        Context context = RuntimeEnvironment.getApplication();
        view = new StickerView(context, null);
        view.layout(0, 0, 400, 400);
        view.configDefaultIcons();
        // Every listener method records its name and returns null, which suits void callbacks.
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        sticker = new TextSticker(context);
        sticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background));
        sticker.setText("Hi");
        sticker.resizeText();
        view.addSticker(sticker);
        time = SystemClock.uptimeMillis();
        assertEquals(new RectF(80, 140, 320, 260), sticker.getMappedBounds());
    }

    /** Sends one event; xy holds x, y of each finger down. */
    private void touch(int action, float... xy) {
        // Two values per finger; pointer ids run from 0, so each id equals its index in the
        // arrays.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Events are 10 ms apart, so a plain tap's down and up differ by 10 ms.
        time += 10;
        view.onTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void drag(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void dragMovesAndConstrainedKeepsInside() {
        // From the centre, moving by 30,20 shifts each edge alike: 80 + 30 = 110, 140 + 20 = 160;
        // a touch that moved ends as drag finished, not as a click.
        drag(200, 200, 230, 220);
        assertEquals(new RectF(110, 160, 350, 280), sticker.getMappedBounds());
        assertEquals(List.of("onStickerAdded", "onStickerTouchedDown", "onStickerMoved", "onStickerDragFinished"), calls);

        // The right edge goes 350 + 100 = 450, past the view, which an unconstrained view allows.
        drag(200, 200, 300, 200);
        assertEquals(450, sticker.getMappedBounds().right, 0.01);
        view.setConstrained(true);
        // Unconstrained, this drag would reach right 550 and bottom 430; constrained, right and
        // bottom stop at 400 with the size kept: 400 − 240 = 160, 400 − 120 = 280.
        drag(300, 200, 400, 350);
        assertEquals(new RectF(160, 280, 400, 400), sticker.getMappedBounds());
    }

    @Test
    public void pinchZoomsAboutTheFingers() {
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        // The finger gap grows from 100 to 200, so scale 2 about their midpoint 200,200, the
        // sticker centre: 480 x 240 centred there gives -40,80,440,320.
        touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertEquals(new RectF(-40, 80, 440, 320), sticker.getMappedBounds());
        assertTrue(calls.contains("onStickerZoomFinished"));
    }

    @Test
    public void tapClicksAndDoubleTapCallsBack() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        assertTrue(calls.contains("onStickerClicked"));
        assertFalse(calls.contains("onStickerDoubleTapped"));
        // The second down comes 90 ms after the first up, near enough to count as a double tap,
        // while the first tap alone must not.
        time += 80;
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        assertTrue(calls.contains("onStickerDoubleTapped"));
    }

    @Test
    public void deleteIconRemovesUnlessLocked() {
        // Locked: no icon is drawn, and neither the corner tap nor the drag reaches the listener
        // or moves the sticker.
        view.setLocked(true);
        assertEquals(Color.TRANSPARENT, pixel(80, 140));
        touch(MotionEvent.ACTION_DOWN, 80, 140);
        touch(MotionEvent.ACTION_UP, 80, 140);
        drag(200, 200, 230, 230);
        assertEquals(List.of("onStickerAdded"), calls);
        assertEquals(new RectF(80, 140, 320, 260), sticker.getMappedBounds());

        view.setLocked(false);
        assertEquals(DELETE_ICON, pixel(80, 140));
        touch(MotionEvent.ACTION_DOWN, 80, 140);
        touch(MotionEvent.ACTION_UP, 80, 140);
        assertEquals(List.of("onStickerAdded", "onStickerDeleted"), calls);
        assertEquals(Color.TRANSPARENT, pixel(80, 140));
        // The sticker is gone, so a drag over its old centre adds nothing.
        drag(200, 200, 230, 230);
        assertEquals(2, calls.size());
    }
}
