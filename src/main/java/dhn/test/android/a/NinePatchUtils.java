package dhn.test.android.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a stretchable frame out of a plain bitmap: the nine-patch chunk is built in code, with the
 * middle third of each side stretching and the border staying as drawn.
 */
public class NinePatchUtils {
    /** Res_png_9patch's "no colour" mark: the region is drawn from the bitmap. */
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable toNinePatch(Resources res, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Layout of Res_png_9patch: flag, div and colour counts, two unused offsets, padding,
        // unused colour offset, then the x divs, y divs and one colour per region (3 x 3).
        ByteBuffer chunk = ByteBuffer.allocate(32 + 2 * 4 + 2 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) 2);
        chunk.put((byte) 2);
        chunk.put((byte) 9);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(width / 3);
        chunk.putInt(width - width / 3);
        chunk.putInt(height / 3);
        chunk.putInt(height - height / 3);
        for (int i = 0; i < 9; i++) {
            chunk.putInt(NO_COLOR);
        }
        return new NinePatchDrawable(res, bitmap, chunk.array(), new Rect(), null);
    }
}
