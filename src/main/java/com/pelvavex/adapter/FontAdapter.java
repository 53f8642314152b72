package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavex.Object.FontModel;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Font samples: a short text drawn in each entry's font. FontModel.font is an asset path.
 */
public class FontAdapter extends SelectableAdapter<FontModel> {
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setText(R.string.font_sample);
        text.setLayoutParams(new FrameLayout.LayoutParams(dp(64), dp(48)));
        return text;
    }

    /** Each face is read from the assets once; a missing asset is logged and shows the default face. */
    @Override
    protected void bindView(View view, FontModel item) {
        Typeface face = typefaces.get(item.font);
        if (face == null) {
            try {
                face = Typeface.createFromAsset(context.getAssets(), item.font);
            } catch (Exception e) {
                AppLog.logException(e);
                face = Typeface.DEFAULT;
            }
            typefaces.put(item.font, face);
        }
        ((TextView) view).setTypeface(face);
    }

    @Override
    protected boolean isSelected(FontModel item) {
        return item.isSelected;
    }
}
