// Stand-in for GPUImage's renderer: it applies the filter on the CPU because no OpenGL is available here.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Maps every pixel through a 512x512 colour lookup table of 8x8 tiles (64x64 each): blue picks the
 * tile, red and green the place in it. It mixes the two nearest blue tiles, each sampled
 * bilinearly, as the GPU lookup filter does at intensity 1. Alpha is kept.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap lookup;

    public void setBitmap(Bitmap lookup) {
        this.lookup = lookup;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        if (lookup == null) {
            return result;
        }
        int lw = lookup.getWidth();
        int lh = lookup.getHeight();
        int[] table = new int[lw * lh];
        lookup.getPixels(table, 0, lw, 0, 0, lw, lh);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] c1 = new float[3];
        float[] c2 = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = ((p >> 16) & 0xff) / 255f;
            float g = ((p >> 8) & 0xff) / 255f;
            float blue = (p & 0xff) / 255f * 63f;
            int b1 = (int) Math.floor(blue);
            int b2 = (int) Math.ceil(blue);
            sample(table, lw, lh, b1, r, g, c1);
            sample(table, lw, lh, b2, r, g, c2);
            float f = blue - b1;
            pixels[i] = (p & 0xff000000)
                    | channel(c1[0] + (c2[0] - c1[0]) * f) << 16
                    | channel(c1[1] + (c2[1] - c1[1]) * f) << 8
                    | channel(c1[2] + (c2[2] - c1[2]) * f);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Samples tile {@code tile} at (r, g) bilinearly, as the GPU's texture coordinates do. */
    private static void sample(int[] table, int lw, int lh, int tile, float r, float g, float[] out) {
        float u = (tile % 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * r;
        float v = (tile / 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * g;
        float x = u * lw - 0.5f;
        float y = v * lh - 0.5f;
        int x0 = clamp((int) Math.floor(x), lw);
        int y0 = clamp((int) Math.floor(y), lh);
        int x1 = clamp(x0 + 1, lw);
        int y1 = clamp(y0 + 1, lh);
        float fx = Math.max(0f, Math.min(1f, x - x0));
        float fy = Math.max(0f, Math.min(1f, y - y0));
        for (int s = 0; s < 3; s++) {
            int shift = 16 - 8 * s;
            float top = lerp((table[y0 * lw + x0] >> shift) & 0xff, (table[y0 * lw + x1] >> shift) & 0xff, fx);
            float bottom = lerp((table[y1 * lw + x0] >> shift) & 0xff, (table[y1 * lw + x1] >> shift) & 0xff, fx);
            out[s] = lerp(top, bottom, fy);
        }
    }

    private static float lerp(float a, float b, float f) {
        return a + (b - a) * f;
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
