package com.pelvavex.photosuit.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds nine-patches at run time from raw .9 images, as the frames are unpacked files and not
 * compiled resources.
 */
public class NinePatchUtils {
    private static final int NO_COLOR = 0x00000001;

    /**
     * raw has a 1-px border: black pixels on the top and left edges mark the stretchable columns
     * and rows, those on the bottom and right edges the content (padding) area. An edge without
     * marks stretches whole; without padding marks the padding follows the stretch marks. The
     * border is cropped off. Returns null for an image too small to hold a border.
     */
    public static NinePatchDrawable toNinePatch(Resources res, Bitmap raw) {
        int w = raw.getWidth() - 2;
        int h = raw.getHeight() - 2;
        if (w < 1 || h < 1) {
            return null;
        }
        int[] row = new int[w];
        int[] col = new int[h];
        raw.getPixels(row, 0, w, 1, 0, w, 1);
        int[] xDivs = marks(row);
        if (xDivs.length == 0) {
            xDivs = new int[]{0, w};
        }
        raw.getPixels(col, 0, 1, 0, 1, 1, h);
        int[] yDivs = marks(col);
        if (yDivs.length == 0) {
            yDivs = new int[]{0, h};
        }
        raw.getPixels(row, 0, w, 1, h + 1, w, 1);
        int[] xPad = marks(row);
        raw.getPixels(col, 0, 1, w + 1, 1, 1, h);
        int[] yPad = marks(col);
        if (xPad.length == 0) {
            xPad = xDivs;
        }
        if (yPad.length == 0) {
            yPad = yDivs;
        }
        Rect padding = new Rect(xPad[0], yPad[0], w - xPad[xPad.length - 1], h - yPad[yPad.length - 1]);
        // One colour per region that has a width; regions before a div at 0 or after one at the
        // edge are empty.
        int colors = regions(xDivs, w) * regions(yDivs, h);

        // Res_png_9patch as the framework deserializes it: a 32-byte header, then the divs and
        // the region colours, in native byte order.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
                .order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) xDivs.length);
        chunk.put((byte) yDivs.length);
        chunk.put((byte) colors);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(padding.left);
        chunk.putInt(padding.right);
        chunk.putInt(padding.top);
        chunk.putInt(padding.bottom);
        chunk.putInt(0);
        for (int x : xDivs) {
            chunk.putInt(x);
        }
        for (int y : yDivs) {
            chunk.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            chunk.putInt(NO_COLOR);
        }
        Bitmap bitmap = Bitmap.createBitmap(raw, 1, 1, w, h);
        return new NinePatchDrawable(res, bitmap, chunk.array(), padding, null);
    }

    /** The runs of black pixels as start/end pairs, ends exclusive. */
    private static int[] marks(int[] line) {
        List<Integer> runs = new ArrayList<>();
        boolean inRun = false;
        for (int i = 0; i <= line.length; i++) {
            boolean black = i < line.length && isBlack(line[i]);
            if (black != inRun) {
                runs.add(i);
                inRun = black;
            }
        }
        int[] divs = new int[runs.size()];
        for (int i = 0; i < divs.length; i++) {
            divs[i] = runs.get(i);
        }
        return divs;
    }

    private static boolean isBlack(int pixel) {
        return Color.alpha(pixel) >= 128 && Color.red(pixel) < 128 && Color.green(pixel) < 128
                && Color.blue(pixel) < 128;
    }

    private static int regions(int[] divs, int size) {
        return divs.length + 1 - (divs[0] == 0 ? 1 : 0) - (divs[divs.length - 1] == size ? 1 : 0);
    }
}
