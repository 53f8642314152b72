/*
 * Feeds a FlipView one page per AddData entry, kept in the adapter's own list that setData
 * refills. Each page, built in newPage, is a vertical LinearLayout with the icon as child 0 and
 * the name as child 1. getView relies on that order when it reuses a page, then sets the name and
 * either loads the icon through the ImageLoader or falls back to the default image.
 */
package com.pelvavex.photosuit.flip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.objects.AddData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages for a FlipView: one per AddData, its icon over its name.
 */
public class FlipAdapter extends BaseAdapter {

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Owned by the adapter: setData copies entries into it, so later changes to the caller's list
     * are not seen until the next setData.
     */
    private final List<AddData> items = new ArrayList<>();

    public FlipAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * A null list clears the pages instead of failing.
     */
    public void setData(List<AddData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AddData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is not reused; a fresh page is built so the child
        // casts below hold.
        LinearLayout page = convertView instanceof LinearLayout ? (LinearLayout) convertView : newPage();
        ImageView icon = (ImageView) page.getChildAt(0);
        TextView name = (TextView) page.getChildAt(1);
        AddData data = items.get(position);
        name.setText(data.app_name);
        // Without a started loader or an icon address, the default app image shows.
        if (!TextUtils.isEmpty(data.icon) && imageLoader != null && imageLoader.isInited()) {
            imageLoader.displayImage(data.icon, icon);
        } else {
            // Setting the default also clears an icon left on a reused page.
            icon.setImageResource(R.drawable.app_image_default);
        }
        return page;
    }

    private LinearLayout newPage() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zero height with weight 1 gives the icon all the height left after the name's line.
        page.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        // One line, cut with an ellipsis at the end, so a long name keeps a fixed height and
        // cannot shrink the icon.
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextColor(Color.BLACK);
        page.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return page;
    }
}
