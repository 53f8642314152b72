package com.pelvavex.photosuit.colorfilter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the adjustment tools. Each tool but temperature takes a signed amount from
 * -100 to 100, where 0 leaves the image as it is.
 */
public class ColorFilters {

    /** Adds up to 127 (or takes it away) on each channel. */
    public static ColorMatrixColorFilter brightness(int amount) {
        float offset = amount * 1.27f;
        return scale(1, 1, 1, offset);
    }

    /** Scales each channel around mid grey, from flat grey at -100 to twice the contrast at 100. */
    public static ColorMatrixColorFilter contrast(int amount) {
        float scale = (100 + amount) / 100f;
        return scale(scale, scale, scale, 128 * (1 - scale));
    }

    /** From grey at -100 to twice the saturation at 100. */
    public static ColorMatrixColorFilter saturation(int amount) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation((100 + amount) / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** One stop either way: the channels are halved at -100 and doubled at 100. */
    public static ColorMatrixColorFilter exposure(int amount) {
        float scale = (float) Math.pow(2, amount / 100.0);
        return scale(scale, scale, scale, 0);
    }

    /** Turns the hue by up to 180 degrees either way, keeping the luminance (the SVG hueRotate matrix). */
    public static ColorMatrixColorFilter hue(int amount) {
        double angle = Math.toRadians(amount * 1.8);
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        return new ColorMatrixColorFilter(new float[]{
                0.213f + 0.787f * c - 0.213f * s, 0.715f - 0.715f * c - 0.715f * s, 0.072f - 0.072f * c + 0.928f * s, 0, 0,
                0.213f - 0.213f * c + 0.143f * s, 0.715f + 0.285f * c + 0.140f * s, 0.072f - 0.072f * c - 0.283f * s, 0, 0,
                0.213f - 0.213f * c - 0.787f * s, 0.715f - 0.715f * c + 0.715f * s, 0.072f + 0.928f * c + 0.072f * s, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * value runs from 0 to 510 with 255 neutral. Above 255 the image warms (red up to +25%, blue
     * down to -25%), below it cools the other way.
     */
    public static ColorMatrixColorFilter temperature(int value) {
        float warm = (value - 255) / 255f * 0.25f;
        return scale(1 + warm, 1, 1 - warm, 0);
    }

    private static ColorMatrixColorFilter scale(float r, float g, float b, float offset) {
        return new ColorMatrixColorFilter(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }
}
