package dhn.test.android.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that draws its text over its drawable, in the drawable's bounds. The text size is
 * chosen by resizeText(): the largest size between the minimum and the maximum (in sp) at which
 * the wrapped text fits the height of the sticker.
 */
public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Rect realBounds = new Rect();
    private Drawable drawable;
    private StaticLayout staticLayout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text;
    private float maxTextSizePixels;
    private float minTextSizePixels;

    public TextSticker(Context context) {
        this.context = context;
        maxTextSizePixels = toPixels(30);
        minTextSizePixels = toPixels(6);
    }

    private float toPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Sets the colour with its own alpha; call setAlpha afterwards for another opacity. */
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Opacity of the text, 0 (invisible) to 255. */
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setMaxTextSize(float size) {
        maxTextSizePixels = toPixels(size);
    }

    public void setMinTextSize(float size) {
        minTextSizePixels = toPixels(size);
    }

    /**
     * Lays the text out again at the largest size, from the maximum down to the minimum in steps
     * of 2 px, whose wrapped lines fit the sticker's height. Call it after changing the text, the
     * typeface or the sizes.
     */
    public void resizeText() {
        float size = maxTextSizePixels;
        while (layout(size).getHeight() > realBounds.height() && size > minTextSizePixels) {
            size = Math.max(size - 2, minTextSizePixels);
        }
        textPaint.setTextSize(size);
        staticLayout = new StaticLayout(text, textPaint, realBounds.width(), alignment, 1.0f, 0.0f, true);
    }

    private StaticLayout layout(float size) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(size);
        return new StaticLayout(text, paint, realBounds.width(), alignment, 1.0f, 0.0f, true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        // The text block is centred vertically in the sticker.
        canvas.translate(0, (realBounds.height() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
