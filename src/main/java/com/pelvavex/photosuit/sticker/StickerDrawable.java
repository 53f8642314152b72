/*
 * Wraps a drawable as a sticker: the sticker's size is the drawable's intrinsic size, alpha and
 * tint go to the mutated drawable, and each draw fills 0..width by 0..height before the matrix
 * places it.
 */
package com.pelvavex.photosuit.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its own size, with an optional tint.
 */
public class StickerDrawable extends Sticker {

    private Drawable drawable;

    public StickerDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public int getWidth() {
        // A drawable with no intrinsic size reports -1; clamping to 1 keeps the sticker at least
        // one pixel in each direction.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public StickerDrawable setDrawable(Drawable drawable) {
        // mutate() gives this drawable its own state, so setAlpha and setColor leave other
        // drawables from the same resource unchanged.
        this.drawable = drawable.mutate();
        return this;
    }

    @Override
    public StickerDrawable setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    /** Paints the opaque parts in color; a fully transparent color removes the tint. */
    public StickerDrawable setColor(int color) {
        drawable.setColorFilter(Color.alpha(color) == 0 ? null
                : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Bounds are set on every draw, so a drawable swapped in by setDrawable fills the current
        // size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
