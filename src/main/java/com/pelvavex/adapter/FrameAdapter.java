/*
 * Fills the thumbnail slots SelectableAdapter builds: createThumb makes a 60 dp ImageView per new
 * frame, and showThumb loads the entry's Frame URI into it once the shared ImageLoader is started.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.view.View;

import com.pelvavex.Object.FrameModel;

/**
 * Frame thumbnails: the raw nine-patch frame images, by their "file://" URIs.
 */
public class FrameAdapter extends SelectableAdapter<FrameModel> {

    public FrameAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return createThumb();
    }

    @Override
    protected void bindView(View view, FrameModel item) {
        showThumb(view, item.Frame);
    }

    @Override
    protected boolean isSelected(FrameModel item) {
        return item.isSelected;
    }
}
