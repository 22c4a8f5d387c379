package dhn.test.android.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A graphic placed on a StickerView. Its own size is getWidth() x getHeight(); the matrix moves and
 * scales it into the view.
 */
public abstract class Sticker {

    /**
     * Position flags for StickerView.addStickerAt. CENTER places the sticker in the middle; TOP and
     * BOTTOM move it a quarter of the view's height up or down, so together they cancel out.
     */
    public static final class Position {
        public static final int CENTER = 1;
        public static final int TOP = 2;
        public static final int BOTTOM = 4;

        private Position() {
        }
    }

    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker, transformed by its matrix, on the canvas of the view. */
    public abstract void draw(Canvas canvas);

    /** The sticker's rectangle in view coordinates. */
    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    public boolean contains(float x, float y) {
        return getMappedBounds().contains(x, y);
    }
}
