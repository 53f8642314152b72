package com.pelvavex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavex.Object.FilterModel;
import com.pelvavex.photosuit.R;

/**
 * Effect names: "filter_0" shows as "Original" (no effect), "filter_n" as "Effect n".
 */
public class EffectAdpater extends SelectableAdapter<FilterModel> {

    public EffectAdpater(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new FrameLayout.LayoutParams(dp(76), dp(48)));
        return text;
    }

    /** A name without a number after its last '_' is shown as it is. */
    @Override
    protected void bindView(View view, FilterModel item) {
        String label = item.name;
        try {
            int n = Integer.parseInt(label.substring(label.lastIndexOf('_') + 1));
            label = n == 0 ? context.getString(R.string.effect_original)
                    : context.getString(R.string.effect_name, n);
        } catch (NumberFormatException e) {
            // keeps the raw name
        }
        ((TextView) view).setText(label);
    }

    @Override
    protected boolean isSelected(FilterModel item) {
        return item.isSelected;
    }
}
