package com.pelvavex.photosuit;

import android.os.Bundle;
import android.widget.ImageView;

import com.pelvavex.photosuit.utils.AppUtils;

/**
 * Shows the photo in the "image_path" extra (a path or a "file://" URI). Nothing in the editor
 * reaches this screen yet.
 */
public class CropActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initImageLoader();
        String path = getIntent().getStringExtra("image_path");
        if (path != null && imageLoader != null) {
            imageLoader.displayImage(path.startsWith("file://") ? path : "file://" + path,
                    (ImageView) findViewById(R.id.img_crop_photo));
        }
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }
}
