package dhn.test.android.c;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters of the editor's adjustment bars. Brightness, saturation, exposure and hue take an
 * offset from -100 to 100 and are the identity at 0; temperature takes the bar's 0 to 510 and is
 * the identity at 255.
 */
public class ColorFilterUtils {
    // Luminance weights of the hue rotation.
    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    /** Adds value levels (of 255) to red, green and blue. */
    public static ColorMatrixColorFilter brightnessFilter(int value) {
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }

    /** -100 is grey, 0 unchanged, 100 twice as saturated. */
    public static ColorMatrixColorFilter saturationFilter(int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation((value + 100) / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Scales red, green and blue by 2 to the power value / 100: -100 halves, 100 doubles. */
    public static ColorMatrixColorFilter exposureFilter(int value) {
        float scale = (float) Math.pow(2, value / 100.0);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Turns the hue by value * 1.8 degrees (-180 to 180), keeping luminance. */
    public static ColorMatrixColorFilter hueFilter(int value) {
        double angle = Math.toRadians(value * 1.8);
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float k = 1 - c;
        return new ColorMatrixColorFilter(new float[]{
                c + LUM_R * k - LUM_R * s, LUM_G * k - LUM_G * s, LUM_B * k + (1 - LUM_B) * s, 0, 0,
                LUM_R * k + 0.143f * s, c + LUM_G * k + 0.140f * s, LUM_B * k - 0.283f * s, 0, 0,
                LUM_R * k - (1 - LUM_R) * s, LUM_G * k + LUM_G * s, c + LUM_B * k + LUM_B * s, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Above 255 warms (red up to x1.25, blue down to x0.75), below 255 cools the other way. */
    public static ColorMatrixColorFilter temperatureFilter(int value) {
        float warmth = (value - 255) / 255f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1 + 0.25f * warmth, 1, 1 - 0.25f * warmth, 1);
        return new ColorMatrixColorFilter(matrix);
    }
}
