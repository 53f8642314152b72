package com.pelvavex.photosuit.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker of wrapped text over a background drawable stretched to the text. Setters store the
 * style; refresh() lays the text out again and sizes the sticker to it.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics;
    private final int padding;
    private Drawable drawable;
    private StaticLayout layout;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int color = Color.BLACK;
    private int secondColor;
    private boolean twoColors;
    private float textSize = 20;
    private float minTextSize = 6;
    private int alpha = 255;
    private int width;
    private int height;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        padding = Math.round(8 * metrics.density);
        refresh();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /** The background, stretched behind the text. */
    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        this.color = color;
        twoColors = false;
        return this;
    }

    /** Text shaded from top to bottom, from color a to color b. */
    public TextSticker setTextColors(int a, int b) {
        color = a;
        secondColor = b;
        twoColors = true;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setShadow(float radius, float dx, float dy, int shadowColor) {
        paint.setShadowLayer(radius, dx, dy, shadowColor);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    /** Text size in sp. */
    public TextSticker setTextSize(float size) {
        textSize = size;
        return this;
    }

    /** The smallest size in sp that a long word is shrunk to when it is wider than the sticker can be. */
    public TextSticker setMinTextSize(float size) {
        minTextSize = size;
        return this;
    }

    /** Opacity of text, shadow and background together, 0..255. */
    @Override
    public TextSticker setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * Lays the text out again, at most 80% of the screen wide, shrinking the size (not below the
     * minimum) while a word does not fit; the sticker keeps its centre where it was.
     */
    public TextSticker refresh() {
        float maxWidth = metrics.widthPixels * 0.8f - 2 * padding;
        float size = sp(textSize);
        float min = Math.min(size, sp(minTextSize));
        paint.setTextSize(size);
        while (size > min && longestWord() > maxWidth) {
            size = Math.max(min, size - 1);
            paint.setTextSize(size);
        }
        int textWidth = (int) Math.ceil(Math.max(1, Math.min(maxWidth, Layout.getDesiredWidth(text, paint))));
        layout = new StaticLayout(text, paint, textWidth, alignment, 1f, 0f, false);
        paint.setShader(twoColors ? new LinearGradient(0, 0, 0, layout.getHeight(), color, secondColor,
                Shader.TileMode.CLAMP) : null);
        paint.setColor(twoColors ? Color.BLACK : color);
        int oldWidth = width;
        int oldHeight = height;
        width = textWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
        if (oldWidth > 0) {
            getMatrix().preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        }
        return this;
    }

    private float longestWord() {
        float longest = 0;
        for (String word : text.split("\\s+")) {
            longest = Math.max(longest, paint.measureText(word));
        }
        return longest;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // One layer for the alpha, wide enough to keep the shadow.
        canvas.saveLayerAlpha(new RectF(-width, -height, 2 * width, 2 * height), alpha);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
