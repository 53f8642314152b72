// Stand-in for GPUImage's renderer: it applies the filter on the CPU because no OpenGL is available here.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Applies the set filter to the set image. */
public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: the image with the filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }
}
