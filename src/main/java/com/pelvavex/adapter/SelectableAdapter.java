package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared part of the picker adapters: a copy of the caller's models, and item views built in
 * code. Each item is a padded frame around the entry's own view, filled with SELECTED_COLOR when
 * the entry is the selected one, so the pick shows as a border.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {
    private static final int SELECTED_COLOR = 0xFF03A9F4;
    protected final Context context;
    private List<T> items = new ArrayList<>();

    protected SelectableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the entries. The list is copied, because callers change the flags on their own
     * list and hand that same list back to redraw the marks.
     */
    public void addAll(List<T> list) {
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The frame gets no layout params of its own, so the Gallery or list holding it gives it its
     * default ones.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout frame = (FrameLayout) convertView;
        if (frame == null) {
            frame = new FrameLayout(context);
            int pad = dp(3);
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(createView());
        }
        T item = getItem(position);
        frame.setBackgroundColor(isSelected(item) ? SELECTED_COLOR : Color.TRANSPARENT);
        bindView(frame.getChildAt(0), item);
        return frame;
    }

    /** The entry's view, with FrameLayout.LayoutParams set. */
    protected abstract View createView();

    protected abstract void bindView(View view, T item);

    protected abstract boolean isSelected(T item);

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A square thumbnail view for image entries. */
    protected View createThumb() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new FrameLayout.LayoutParams(dp(60), dp(60)));
        return image;
    }

    /** Shows the image at uri (for example "file://…") in a view made by createThumb. */
    protected void showThumb(View view, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.displayImage(uri, (ImageView) view);
        }
    }
}
