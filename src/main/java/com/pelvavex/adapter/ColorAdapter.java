/*
 * Supplies the swatch views that SelectableAdapter wraps in a padded frame. createView builds a
 * bare 36 dp square once for each new frame, and bindView paints it with the entry's colour on
 * every getView call. isSelected tells the frame whether to fill its padding as the border.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvavex.Object.ColorModel;
import com.pelvavex.photosuit.utils.AppLog;

/**
 * Colour swatches for the text and shadow colour pickers.
 */
public class ColorAdapter extends SelectableAdapter<ColorModel> {

    public ColorAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View swatch = new View(context);
        // dp(36) rounds 36 times the display density, for example 54 px at density 1.5.
        swatch.setLayoutParams(new FrameLayout.LayoutParams(dp(36), dp(36)));
        return swatch;
    }

    /** A colour string Color.parseColor cannot read is logged and shown grey. */
    @Override
    protected void bindView(View view, ColorModel item) {
        try {
            view.setBackgroundColor(Color.parseColor(item.color));
        } catch (Exception e) {
            AppLog.logException(e);
            view.setBackgroundColor(Color.GRAY);
        }
    }

    @Override
    protected boolean isSelected(ColorModel item) {
        return item.isSelected;
    }
}
