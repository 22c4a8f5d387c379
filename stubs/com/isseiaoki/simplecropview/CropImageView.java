package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Small working replacement of SimpleCropView's CropImageView (the library is served by no
 * registry here), with only what CropActivity uses. It shows the picture fitted into the view,
 * draws the crop frame (the largest centred rectangle of the crop mode's aspect) over it in the
 * given colours, with corner handles and third guides shown per their show mode, turns the picture
 * by rotateImage, and crops the frame's part of the (turned) picture. The frame cannot be moved.
 */
public class CropImageView extends ImageView {

    /** When handles or guides are drawn. */
    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    /** Aspect of the crop frame. */
    public enum CropMode {
        SQUARE(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /** Turns: positive degrees are clockwise, negative anticlockwise. */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private CropMode cropMode = CropMode.SQUARE;
    private boolean touching = false;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Turns the picture by the given degrees (negative is anticlockwise); the frame follows the new shape. */
    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The part of the picture inside the frame, at the picture's own resolution. */
    public Bitmap getCroppedBitmap() {
        RectF frame = frameRect(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
    }

    /** The largest centred rectangle of the crop mode's aspect inside a width x height area at 0,0. */
    private RectF frameRect(float width, float height) {
        float scale = Math.min(width / cropMode.ratioX, height / cropMode.ratioY);
        float frameWidth = cropMode.ratioX * scale;
        float frameHeight = cropMode.ratioY * scale;
        float left = (width - frameWidth) / 2;
        float top = (height - frameHeight) / 2;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    /** Guides and handles set to SHOW_ON_TOUCH appear while a finger is on the view. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Frame in the picture's coordinates, then mapped to where the picture is shown.
        RectF frame = frameRect(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());

        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
            }
        }
        canvas.drawRect(frame, framePaint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            float radius = 7 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(frame.left, frame.top, radius, handlePaint);
            canvas.drawCircle(frame.right, frame.top, radius, handlePaint);
            canvas.drawCircle(frame.left, frame.bottom, radius, handlePaint);
            canvas.drawCircle(frame.right, frame.bottom, radius, handlePaint);
        }
    }
}
