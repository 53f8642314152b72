package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.pelvavex.Object.FrameModel;
import com.pelvavex.adapter.FrameAdapter;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the unpacked frames. A tap hands all of them back to the editor with the tapped one's
 * position: "Frame_Array" holds their "file://" URIs, "Frame_Position" the position.
 */
public class FrameActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        initImageLoader();
        final ArrayList<String> frames = listData(AppConstants.STORAGE_ROOT + "frames/");
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(thumbAdapter(this, frames));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putStringArrayListExtra("Frame_Array", frames);
            data.putExtra("Frame_Position", position);
            setResult(RESULT_OK, data);
            finish();
        });
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * The "file://" URIs of the .data images in dir, by name, leaving out the "thumb.data" and
     * "down.data" files that are not frames. Subfolders are skipped.
     */
    static ArrayList<String> listData(String dir) {
        ArrayList<String> uris = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(".data") && !name.endsWith("thumb.data")
                        && !name.endsWith("down.data")) {
                    uris.add("file://" + file.getAbsolutePath());
                }
            }
        }
        return uris;
    }

    /** A thumbnail adapter over image URIs, nothing selected. */
    static FrameAdapter thumbAdapter(LocalBaseActivity activity, List<String> uris) {
        ArrayList<FrameModel> models = new ArrayList<>();
        for (String uri : uris) {
            models.add(new FrameModel(uri, false));
        }
        FrameAdapter adapter = new FrameAdapter(activity);
        adapter.addAll(models);
        return adapter;
    }
}
