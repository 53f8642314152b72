package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.hlistview.widget.HListView;
import com.pelvavex.photosuit.ninepatch.NinePatchUtils;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The frames are unpacked on the first open, chosen in FrameActivity and laid over the photo. */
public class FramesTest extends AppTestBase {
    static final int BLUE = Color.rgb(20, 60, 200);
    static final int GOLD = Color.rgb(212, 175, 55);
    static final int WHITE = Color.rgb(250, 250, 250);

    /**
     * STORAGE_ROOT is fixed when AppConstants loads, so in one JVM it keeps the first test's folder
     * and what earlier tests unpacked there: start every test from an empty folder.
     */
    @Before
    public void emptyStorageRoot() {
        delete(new File(AppConstants.STORAGE_ROOT));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Opens the editor on a w x h photo in one colour and waits until it shows. */
    static ActivityController<DashActivity> openDash(int w, int h, int color) throws Exception {
        return openEditor(solid(w, h, color));
    }

    /** Waits until the frames are unpacked: the count is stored once extraction has ended. */
    static boolean unpacked() throws InterruptedException {
        return idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains("FRAME_FILE_TOTAL_COUNT"), 10000);
    }

    static Bitmap decode(String uri) {
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }

    @Test
    public void firstOpenUnpacksTheFramesLaterOpensCopyNothing() throws Exception {
        File root = new File(AppConstants.STORAGE_ROOT);
        openDash(60, 40, BLUE);
        assertTrue(unpacked());
        File frame = new File(root, "frames/frame_01.9.data");
        assertEquals(202, BitmapFactory.decodeFile(frame.getPath()).getWidth());
        assertTrue(new File(root, "frames/stickers/sticker_04.data").isFile());
        assertFalse(new File(root, "frames.zip").exists());
        // four frames, the stickers folder and four stickers
        assertEquals(9, AppUtils.getIntPref(RuntimeEnvironment.getApplication(), "FRAME_FILE_TOTAL_COUNT", 0));

        try (FileOutputStream out = new FileOutputStream(frame)) {
            out.write('x');
        }
        openDash(60, 40, BLUE);
        // A copy would have been queued on the serial executor before this runs.
        CountDownLatch fence = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fence::countDown);
        assertTrue(fence.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(root, "frames.zip").exists());
        assertEquals(1, frame.length());
    }

    @Test
    public void chosenFrameCoversThePhotoEdgesNotItsCentreAndTheTickCommitsIt() throws Exception {
        DashActivity dash = openDash(240, 160, BLUE).get();
        assertTrue(unpacked());
        dash.findViewById(R.id.ll_img_crop).performClick();
        Intent started = shadowOf(dash).getNextStartedActivityForResult().intent;
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = frames.findViewById(R.id.grid);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(frames.isFinishing());
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals(4, result.getStringArrayListExtra("Frame_Array").size());
        assertEquals(1, result.getIntExtra("Frame_Position", -1));
        assertTrue(result.getStringArrayListExtra("Frame_Array").get(0).startsWith("file://"));
        shadowOf(dash).receiveResult(started, Activity.RESULT_OK, result);

        ImageView overlay = dash.findViewById(R.id.frame);
        assertTrue(idleUntil(() -> overlay.getBackground() instanceof NinePatchDrawable, 10000));
        Bitmap shown = AppUtils.captureView(dash.findViewById(R.id.layout_main_frame));
        assertEquals(240, shown.getWidth());
        assertEquals(WHITE, shown.getPixel(5, 80));
        assertEquals(WHITE, shown.getPixel(120, 155));
        assertEquals(BLUE, shown.getPixel(120, 80));

        // another frame from the editor's own list swaps it
        Drawable first = overlay.getBackground();
        HListView list = dash.findViewById(R.id.frame_layout);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(idleUntil(() -> overlay.getBackground() != first, 10000));
        dash.findViewById(R.id.ll_img_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LocalBaseActivity.imageArray.size());
        Bitmap saved = decode(LocalBaseActivity.imageArray.get(1));
        assertEquals(GOLD, saved.getPixel(5, 80));
        assertEquals(BLUE, saved.getPixel(120, 80));
        assertNull(overlay.getBackground());

        // the Frames button closes the panel and brings the undo/redo/reset row back; the result
        // gets a fresh list, as a parcelled one does, because the editor clears the list it holds
        Intent again = new Intent().putExtra("Frame_Position", 1).putStringArrayListExtra("Frame_Array",
                new ArrayList<>(result.getStringArrayListExtra("Frame_Array")));
        shadowOf(dash).receiveResult(started, Activity.RESULT_OK, again);
        idle(300);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.frame_hor).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.iv_alldata).getVisibility());
        dash.findViewById(R.id.ll_img_crop).performClick();
        idle(300);
        assertEquals(View.GONE, dash.findViewById(R.id.frame_hor).getVisibility());
        for (int id : new int[] {R.id.iv_alldata, R.id.ll_img_undo, R.id.ll_img_redo, R.id.ll_img_reset}) {
            assertEquals(View.VISIBLE, dash.findViewById(id).getVisibility());
        }
        dash.onBackPressed(); // no tool open: save or leave the editor
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void ninePatchReadsTheBorderMarks() {
        // 12 x 8 inside the border: red, green, blue columns of 4; stretch marks on columns 4..7
        // and rows 2..5, content marks on columns 2..9 and rows 1..6.
        Bitmap raw = Bitmap.createBitmap(14, 10, Bitmap.Config.ARGB_8888);
        for (int x = 1; x <= 12; x++) {
            int color = x <= 4 ? Color.RED : x <= 8 ? Color.GREEN : Color.BLUE;
            for (int y = 1; y <= 8; y++) {
                raw.setPixel(x, y, color);
            }
        }
        for (int x = 5; x <= 8; x++) {
            raw.setPixel(x, 0, Color.BLACK);
        }
        for (int y = 3; y <= 6; y++) {
            raw.setPixel(0, y, Color.BLACK);
        }
        for (int x = 3; x <= 10; x++) {
            raw.setPixel(x, 9, Color.BLACK);
        }
        for (int y = 2; y <= 7; y++) {
            raw.setPixel(13, y, Color.BLACK);
        }
        NinePatchDrawable patch = NinePatchUtils.toNinePatch(RuntimeEnvironment.getApplication().getResources(), raw);
        Rect padding = new Rect();
        assertTrue(patch.getPadding(padding));
        assertEquals(new Rect(2, 1, 2, 1), padding);
        Bitmap drawn = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        patch.setBounds(0, 0, 40, 20);
        patch.draw(new Canvas(drawn));
        // only the middle column stretches: the outer ones keep 4 px
        assertEquals(Color.RED, drawn.getPixel(3, 10));
        assertEquals(Color.GREEN, drawn.getPixel(4, 10));
        assertEquals(Color.GREEN, drawn.getPixel(35, 10));
        assertEquals(Color.BLUE, drawn.getPixel(36, 10));
        assertEquals(Color.GREEN, drawn.getPixel(20, 0));

        // no marks: all of it stretches and the padding follows
        Bitmap plain = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.RED);
        NinePatchDrawable whole = NinePatchUtils.toNinePatch(RuntimeEnvironment.getApplication().getResources(), plain);
        assertFalse(whole.getPadding(padding));
        whole.setBounds(0, 0, 30, 30);
        Bitmap out = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        whole.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(29, 29));
        assertNull(NinePatchUtils.toNinePatch(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(2, 5, Bitmap.Config.ARGB_8888)));
    }
}
