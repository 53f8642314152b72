package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved works, newest first, with a message when there are none. A tap opens the photo
 * in a viewer app through the FileProvider.
 */
public class MyWorksActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_works);
        initImageLoader();
        File[] files = new File(AppConstants.MY_WORKS_FOLDER).listFiles((dir, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".jpg") || lower.endsWith(".png");
        });
        // listFiles gives null when the folder is missing or unreadable; an empty array keeps the
        // sort and loop working and lets the empty view show.
        if (files == null) {
            files = new File[0];
        }
        // Comparing b before a sorts descending, for example times 300, 100, 200 become 300, 200,
        // 100.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // A final copy is needed because the click lambda captures it.
        final File[] works = files;
        ArrayList<String> uris = new ArrayList<>();
        for (File file : works) {
            uris.add("file://" + file.getAbsolutePath());
        }
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setEmptyView(findViewById(R.id.tv_empty));
        grid.setAdapter(FrameActivity.thumbAdapter(this, uris));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The content URI from the package name plus ".provider" authority, with the read
                // grant, lets the viewer open this app's file; a failure, such as a file outside
                // the provider paths or no viewer app, is logged.
                intent.setDataAndType(FileProvider.getUriForFile(getActivity(),
                        getPackageName() + ".provider", works[position]), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        });
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }
}
