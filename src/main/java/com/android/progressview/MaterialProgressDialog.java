package com.android.progressview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner on a see-through dialog, shown while the app waits. Back closes it; a touch outside
 * does not.
 */
public class MaterialProgressDialog extends Dialog {
    private final Context owner;
    private final ProgressBar spinner;

    public MaterialProgressDialog(Context ctx) {
        super(ctx);
        owner = ctx;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner = new ProgressBar(ctx);
        spinner.setIndeterminate(true);
        setContentView(spinner);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLoaderColor(int color) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** Shows the spinner, unless it is showing or its activity is closing. */
    public void run() {
        boolean closing = owner instanceof Activity && ((Activity) owner).isFinishing();
        if (!isShowing() && !closing) {
            show();
        }
    }

    public void ClosePD() {
        if (isShowing()) {
            dismiss();
        }
    }
}
