package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for GPUImage's lookup filter, working on the CPU instead of the GPU. It maps each colour
 * through a 512x512 lookup table of 8x8 tiles of 64x64 pixels the way the real shader does:
 * blue * 63 picks the tile (the two neighbouring tiles are mixed by its fraction), red * 63 the
 * column and green * 63 the row inside the tile. Alpha is kept.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] table;

    /** Sets the lookup table; it must be 512x512. */
    public void setBitmap(Bitmap bitmap) {
        table = new int[512 * 512];
        bitmap.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    @Override
    int filterColor(int color) {
        float blue = Color.blue(color) / 255f * 63f;
        int column = Math.round(Color.red(color) / 255f * 63f);
        int row = Math.round(Color.green(color) / 255f * 63f);
        int low = tableColor((int) Math.floor(blue), column, row);
        int high = tableColor((int) Math.ceil(blue), column, row);
        float mix = blue - (float) Math.floor(blue);
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(low) + (Color.red(high) - Color.red(low)) * mix),
                Math.round(Color.green(low) + (Color.green(high) - Color.green(low)) * mix),
                Math.round(Color.blue(low) + (Color.blue(high) - Color.blue(low)) * mix));
    }

    /** The table colour of tile 0..63 (left to right, top to bottom) at the given column and row. */
    private int tableColor(int tile, int column, int row) {
        int x = (tile % 8) * 64 + column;
        int y = (tile / 8) * 64 + row;
        return table[y * 512 + x];
    }
}
