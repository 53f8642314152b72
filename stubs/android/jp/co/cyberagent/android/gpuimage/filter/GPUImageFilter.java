// Stand-in for GPUImage's renderer: it applies the filter on the CPU because no OpenGL is available here.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/** The plain filter: leaves the colours as they are. */
public class GPUImageFilter {
    /** Returns a new ARGB_8888 bitmap with this filter applied to the source. */
    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
