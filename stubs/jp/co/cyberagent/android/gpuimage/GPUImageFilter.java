package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's base filter. The real library renders with OpenGL ES, which these
 * machines lack, so filters here work on the CPU, one colour at a time. Like the real base
 * filter's shader, this one draws every colour unchanged.
 */
public class GPUImageFilter {

    /** Returns the colour (ARGB) that this filter draws for the given one. */
    int filterColor(int color) {
        return color;
    }
}
