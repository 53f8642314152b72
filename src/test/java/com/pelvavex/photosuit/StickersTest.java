/*
 * Robolectric tests that follow a sticker from the editor's emoji button, through the sticker
 * grid, into StickerEditActivity and back into LocalBaseActivity.imageArray as a new photo. Each
 * test first opens the dash on a 240 x 160 blue photo through FramesTest, which fills imageArray's
 * first entry that openEditor reads, so the dash must be opened before the editor. openEditor and
 * loaded build the editor and wait for both images before any pixel is read. centre, blend and
 * assertNear then compare the drawn middle pixel with an alpha blend computed here, allowing 2 per
 * channel.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.stickerview.StickerView;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A sticker chosen from the unpacked ones, edited on the photo and added to the history. */
public class StickersTest extends AppTestBase {
    /**
     * Taken from FramesTest so the photos made by its helpers and the colours expected here are
     * the same value.
     */
    static final int BLUE = FramesTest.BLUE;

    @Before
    public void emptyStorageRoot() {
        // Runs before every test, so photos and unpacked files saved by an earlier test cannot
        // change image counts or pixels in the next one.
        FramesTest.delete(new File(AppConstants.STORAGE_ROOT));
    }

    /** The sticker editor on the history's first photo with a 40 x 40 white sticker. */
    static StickerEditActivity openEditor() throws Exception {
        // The sticker file goes to the app files dir; the image_path extra reads
        // imageArray.get(0), which throws if no dash has been opened in this test.
        File sticker = writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker.png"),
                solid(40, 40, Color.WHITE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerEditActivity.class)
                .putExtra("image_path", LocalBaseActivity.imageArray.get(0))
                .putExtra("sticker_path", sticker.getAbsolutePath());
        return loaded(Robolectric.buildActivity(StickerEditActivity.class, intent).setup().get());
    }

    /** Waits for the photo (Glide) and the sticker (UIL), then lays the screen out. */
    static StickerEditActivity loaded(StickerEditActivity edit) throws InterruptedException {
        ImageView photo = edit.findViewById(R.id.img_sticker);
        // Both the photo drawable and the editor's drawableSticker must be set; the assertion
        // fails if idleUntil gives false within its 10000 limit.
        assertTrue(idleUntil(() -> photo.getDrawable() != null && edit.drawableSticker != null, 10000));
        // One more main-looper pass lets work posted after loading, such as layout, finish before
        // callers capture pixels.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    static int centre(StickerEditActivity edit) {
        Bitmap shown = AppUtils.captureView(edit.findViewById(R.id.layout_main_frame));
        // The tests expect a freshly placed sticker to cover this middle point.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    static void assertNear(int expected, int actual) {
        // Alpha is ignored and each channel may differ by 2, which absorbs the truncation in
        // blend; the message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    static int blend(int top, int alpha, int under) {
        // Integer blend per channel, truncated: white (255) at alpha 140 over a 0 channel gives
        // (255*140 + 0*115)/255 = 140.
        return Color.rgb((Color.red(top) * alpha + Color.red(under) * (255 - alpha)) / 255,
                (Color.green(top) * alpha + Color.green(under) * (255 - alpha)) / 255,
                (Color.blue(top) * alpha + Color.blue(under) * (255 - alpha)) / 255);
    }

    @Test
    public void stickerFromTheEditorsButtonEndsInTheHistory() throws Exception {
        // an editor closed earlier must not add the sticker again
        FramesTest.openDash(240, 160, BLUE).destroy();
        assertTrue(FramesTest.unpacked());
        DashActivity dash = FramesTest.openDash(240, 160, BLUE).get();
        dash.findViewById(R.id.ll_img_emoji).performClick();
        // The emoji button must start an activity for result that carries the current photo as
        // image_path.
        Intent toList = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(LocalBaseActivity.imageArray.get(0), toList.getStringExtra("image_path"));
        StickerActivity list = Robolectric.buildActivity(StickerActivity.class, toList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = list.findViewById(R.id.grid);
        // The grid shows 4 stickers.
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking the first item must both finish the list and start the editor, which is read as
        // the next started activity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        StickerEditActivity edit = loaded(Robolectric.buildActivity(StickerEditActivity.class, toEdit).setup().get());

        edit.findViewById(R.id.ll_img_save_sticker).performClick();
        // Waiting for more than one entry and then asserting exactly two catches a second copy
        // added by the dash destroyed above.
        assertTrue(idleUntil(() -> LocalBaseActivity.imageArray.size() > 1, 10000));
        assertEquals(2, LocalBaseActivity.imageArray.size());
        assertTrue(edit.isFinishing());
        // sticker_01 is red in the middle, laid over the blue photo at the starting opacity 140
        int red = Color.rgb(229, 57, 53);
        Bitmap saved = FramesTest.decode(LocalBaseActivity.imageArray.get(1));
        // A corner pixel the sticker does not reach keeps the photo's exact blue.
        assertEquals(BLUE, saved.getPixel(2, 2));
        // (120, 80) is the middle of the 240 x 160 photo, where the sticker lands.
        assertNear(blend(red, 140, BLUE), saved.getPixel(120, 80));
        ImageView shown = dash.findViewById(R.id.img_main_background);
        // The dash's main image must be reloaded with the saved photo, so its middle stops being
        // pure blue.
        assertTrue(idleUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(120, 80) != BLUE, 10000));
    }

    @Test
    public void swatchesTintTheStickerAndTheSeekBarSetsItsOpacity() throws Exception {
        FramesTest.openDash(240, 160, BLUE);
        // without a sticker a swatch has nothing to tint
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), StickerEditActivity.class)
                .putExtra("image_path", LocalBaseActivity.imageArray.get(0));
        // An editor started with no sticker_path must take a swatch click without failing.
        Robolectric.buildActivity(StickerEditActivity.class, bare).setup().get().findViewById(R.id.c11).performClick();
        StickerEditActivity edit = openEditor();
        // The editor starts at opacity 140, so white over blue gives the blend.
        assertNear(blend(Color.WHITE, 140, BLUE), centre(edit));
        SeekBar opacity = edit.findViewById(R.id.seekbar_adjust);
        // At progress 255 the sticker is fully opaque and the middle is exactly white.
        opacity.setProgress(255);
        assertEquals(Color.WHITE, centre(edit));
        edit.findViewById(R.id.c11).performClick();
        // Swatch c11 tints the white sticker; at full opacity the middle is exactly #470000.
        assertEquals(Color.parseColor("#470000"), centre(edit));
        // img_default drops the tint, giving white again.
        edit.findViewById(R.id.img_default).performClick();
        assertEquals(Color.WHITE, centre(edit));
        // Progress 0 hides the sticker, leaving the photo's blue.
        opacity.setProgress(0);
        assertEquals(BLUE, centre(edit));
    }

    @Test
    public void deleteAndExitLeaveWithoutTheStickerBackDialogSaveSendsIt() throws Exception {
        FramesTest.openDash(240, 160, BLUE);
        StickerEditActivity edit = openEditor();
        StickerView stickers = edit.findViewById(R.id.sticker_view);
        // Mapped corners are in the sticker view's coordinates; the first pair is the corner where
        // the test expects the delete icon, and a down and up there must finish the editor.
        float[] corners = edit.drawableSticker.getMappedCorners();
        touch(stickers, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(stickers, MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertTrue(edit.isFinishing());

        edit = openEditor();
        edit.onBackPressed();
        // Exit in the back dialog must finish without adding to the history, which stays at one
        // photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals(1, LocalBaseActivity.imageArray.size());

        edit = openEditor();
        edit.onBackPressed();
        // Save in the back dialog adds the sticker at the starting opacity 140, as the check below
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save).performClick();
        assertTrue(idleUntil(() -> LocalBaseActivity.imageArray.size() == 2, 10000));
        assertTrue(edit.isFinishing());
        assertNear(blend(Color.WHITE, 140, BLUE), FramesTest.decode(LocalBaseActivity.imageArray.get(1)).getPixel(120, 80));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
