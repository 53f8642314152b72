/*
 * Reuses the frame list's thumbnail path: createThumb builds a 60 dp ImageView, and showThumb
 * loads the entry's Pixel URI into it only when the shared ImageLoader has been started.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.view.View;

import com.pelvavex.Object.PixelModel;

/**
 * Texture thumbnails, by their "file://" URIs.
 */
public class PixelAdapter extends SelectableAdapter<PixelModel> {

    public PixelAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return createThumb();
    }

    @Override
    protected void bindView(View view, PixelModel item) {
        showThumb(view, item.Pixel);
    }

    @Override
    protected boolean isSelected(PixelModel item) {
        return item.isSelected;
    }
}
