/*
 * Keeps a list of stickers and draws them above the layout's children, later ones on top. It also
 * turns touches into a small state machine: a down picks the topmost sticker or the delete icon,
 * moves drag or zoom it from a snapshot of its matrix taken at the down, and the up ends with a
 * click, drag-finished or delete callback. A GestureDetector sees every event first, for double
 * taps. handlingSticker is the one selection that drawing, touch handling, replace and remove all
 * share.
 */
package dhn.test.android.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dhn.boys.photo.editor.pro.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer that draws stickers over the views below it. The selected sticker can be dragged with one
 * finger and zoomed by pinching; a double tap is reported to the listener. While unlocked the
 * selected sticker gets a border and a delete icon at its top-left corner.
 */
public class StickerView extends FrameLayout {

    /** Callbacks for what the user does with the stickers. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerMoved(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Gesture states: NONE between gestures, DRAG after a down on a sticker, ZOOM once a second
     * finger lands, ICON after a down on the delete icon.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_ICON = 3;

    /**
     * Order is z-order: the last sticker is drawn last and is found first by findSticker.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker's matrix as it was when the current drag or zoom began; every move
     * starts again from it, so small errors do not add up from event to event.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Reused on each move to build the new matrix.
     */
    private final Matrix moveMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    /**
     * Distance in pixels, scaled for the screen's density, within which an up still counts as a
     * click.
     */
    private final int touchSlop;
    private Drawable deleteIcon;
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = MODE_NONE;
    /**
     * Down point of the drag, fixed zoom centre, and the finger distance when the zoom began.
     */
    private float downX, downY, midX, midY, oldDistance;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The sticker is looked up under the second tap, not taken from the selection.
                Sticker sticker = findSticker(e.getX(), e.getY());
                if (sticker != null && listener != null) {
                    listener.onStickerDoubleTapped(sticker);
                }
                return true;
            }
        });
    }

    /** Sets the delete icon drawn at the selected sticker's top-left corner. */
    public void configDefaultIcons() {
        deleteIcon = ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_delete);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** A locked view draws no border or icon and ignores touches. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** A constrained view keeps a moved or zoomed sticker inside its bounds. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        addStickerAt(sticker, Sticker.Position.CENTER);
    }

    /**
     * Adds the sticker at its own size, centred, or a quarter of the view's height higher (TOP) or
     * lower (BOTTOM); TOP and BOTTOM together stay centred. The new sticker is selected.
     */
    public void addStickerAt(Sticker sticker, int position) {
        // Centres the sticker at its own size, e.g. view 1000x800 and sticker 200x100 give dx 400
        // and dy 350; with TOP, dy becomes 350 - 200 = 150.
        float dx = (getWidth() - sticker.getWidth()) / 2f;
        float dy = (getHeight() - sticker.getHeight()) / 2f;
        if ((position & Sticker.Position.TOP) != 0) {
            dy -= getHeight() / 4f;
        }
        if ((position & Sticker.Position.BOTTOM) != 0) {
            dy += getHeight() / 4f;
        }
        // setTranslate replaces the whole matrix, so any earlier scale on the sticker is dropped.
        sticker.getMatrix().setTranslate(dx, dy);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in the place of the selected one, with its matrix; false if none is selected. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null) {
            return false;
        }
        if (sticker != handlingSticker) {
            // The new sticker takes over the old one's position and scale and its slot in the
            // list, so its place in the z-order is kept.
            sticker.setMatrix(handlingSticker.getMatrix());
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public void selectSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    private void remove(Sticker sticker) {
        stickers.remove(sticker);
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers are drawn over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && !locked) {
            RectF bounds = handlingSticker.getMappedBounds();
            canvas.drawRect(bounds, borderPaint);
            if (deleteIcon != null) {
                // The icon is centred on the top-left corner of the mapped bounds, half of it
                // sticking out; isOnDeleteIcon tests the same centre.
                int half = deleteIcon.getIntrinsicWidth() / 2;
                deleteIcon.setBounds((int) bounds.left - half, (int) bounds.top - half,
                        (int) bounds.left + half, (int) bounds.top + half);
                deleteIcon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Locked: the FrameLayout's own handling applies, and no sticker can be selected,
            // moved or deleted.
            return super.onTouchEvent(event);
        }
        // Fed before the switch, so the detector sees every event of the gesture, including those
        // that return below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Needs a selected sticker; a second finger during a press on the delete icon does
                // not start a zoom.
                if (handlingSticker != null && mode != MODE_ICON) {
                    // Zoom is about the point between the two fingers, by the change of their distance.
                    mode = MODE_ZOOM;
                    oldDistance = distance(event);
                    // Pointer indexes 0 and 1 are used, so with three fingers the first two set
                    // the zoom.
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    // Snapshot again here, so any drag made before the second finger is kept in
                    // the zoom.
                    downMatrix.set(handlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM && listener != null) {
                    listener.onStickerZoomFinished(handlingSticker);
                }
                // After one of two fingers lifts, the finger that stays no longer drags; a new
                // down is needed.
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return true;
    }

    /** Selects the touched sticker (or the delete icon); false when the touch hits neither. */
    private boolean onTouchDown(MotionEvent event) {
        // DRAG is set first, so a down on a sticker starts a drag without further checks.
        mode = MODE_DRAG;
        downX = event.getX();
        downY = event.getY();
        // The icon is tested before the stickers, as it reaches outside the selected sticker's
        // bounds and may lie over another one.
        if (isOnDeleteIcon(downX, downY)) {
            mode = MODE_ICON;
            return true;
        }
        handlingSticker = findSticker(downX, downY);
        invalidate();
        if (handlingSticker == null) {
            // Returning false for the down means the view gets no further events of this gesture;
            // the selection has already been cleared and redrawn.
            return false;
        }
        downMatrix.set(handlingSticker.getMatrix());
        if (listener != null) {
            listener.onStickerTouchedDown(handlingSticker);
        }
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        moveMatrix.set(downMatrix);
        if (mode == MODE_DRAG) {
            // Moves by the finger's offset from the down point: matrix at (100,50), down at
            // (120,70), finger now at (150,90) gives an offset of (30,20) and a sticker at
            // (130,70).
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
        } else if (mode == MODE_ZOOM && event.getPointerCount() > 1) {
            // E.g. fingers 100 px apart at the second down and now 150 px apart give scale 1.5
            // about the fixed midpoint.
            float scale = distance(event) / oldDistance;
            moveMatrix.postScale(scale, scale, midX, midY);
        } else {
            return;
        }
        handlingSticker.setMatrix(moveMatrix);
        if (constrained) {
            // Runs after setMatrix, so it corrects the matrix the sticker now has.
            constrain(handlingSticker);
        }
        if (mode == MODE_DRAG && listener != null) {
            listener.onStickerMoved(handlingSticker);
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The delete only happens if the finger also comes up on the icon; lifting it elsewhere
        // does nothing.
        if (mode == MODE_ICON && isOnDeleteIcon(x, y)) {
            remove(handlingSticker);
        } else if (mode == MODE_DRAG && handlingSticker != null && listener != null) {
            // A click needs the finger to stay within the slop on both axes: with slop 16, moving
            // 5 px and 3 px is a click, moving 20 px on one axis is a drag.
            if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                listener.onStickerClicked(handlingSticker);
            } else {
                listener.onStickerDragFinished(handlingSticker);
            }
        }
        mode = MODE_NONE;
    }

    /** Moves the sticker back so that its edges do not cross the view's left, top, right, bottom. */
    private void constrain(Sticker sticker) {
        RectF bounds = sticker.getMappedBounds();
        float dx = 0;
        float dy = 0;
        // If the sticker is wider than the view, the left-edge case wins, so the left edge lines
        // up with 0 and the right edge stays outside; the top edge is handled the same way.
        if (bounds.left < 0) {
            dx = -bounds.left;
        } else if (bounds.right > getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top < 0) {
            dy = -bounds.top;
        } else if (bounds.bottom > getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private boolean isOnDeleteIcon(float x, float y) {
        if (deleteIcon == null || handlingSticker == null) {
            return false;
        }
        RectF bounds = handlingSticker.getMappedBounds();
        float radius = deleteIcon.getIntrinsicWidth() / 2f;
        float dx = x - bounds.left;
        float dy = y - bounds.top;
        // Circle test against the icon's centre: radius 20 and a touch at (12,-9) from the corner
        // gives 144 + 81 = 225 <= 400, a hit.
        return dx * dx + dy * dy <= radius * radius;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        // Scans from the end so that the sticker drawn on top wins where several overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
