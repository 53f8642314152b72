package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import java.util.ArrayList;

/**
 * Lists the unpacked stickers. A tap opens the sticker editor on the "image_path" photo with the
 * tapped sticker ("sticker_path", a "file://" URI), and this screen closes.
 */
public class StickerActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        initImageLoader();
        final ArrayList<String> stickers = FrameActivity.listData(AppConstants.STORAGE_ROOT + "frames/stickers/");
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(FrameActivity.thumbAdapter(this, stickers));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), StickerEditActivity.class);
            intent.putExtra("image_path", getIntent().getStringExtra("image_path"));
            intent.putExtra("sticker_path", stickers.get(position));
            startActivity(intent);
            finish();
        });
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }
}
