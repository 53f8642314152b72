/*
 * Robolectric tests of TextActivity, the screen that lays typed text over a photo and returns the
 * result to the dash editor. withText starts it on a white 200x100 photo, waits for the photo to
 * show, and fills the entry dialog that the activity opens on start. shot captures the frame with
 * the sticker view locked, then unlocks it so later taps still work. The pixel helpers measure the
 * result: darkness sums how far pixels fall below white, box bounds the pixels that match a test,
 * and blueOverRed compares hue within a band of rows. The first test covers the whole path from
 * the editor's text button to a saved file that the dash appends to LocalBaseActivity.imageArray.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.android.stickerview.StickerView;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Text on the photo (TextActivity, reached from the editor's text button). */
public class TextActivityTest extends AppTestBase {

    /** A white 200x100 photo in the files dir (the editor clears the image loader's cache dir). */
    private static File photo() throws Exception {
        // Each call rewrites the same photo.png, so every activity in a test reads one path.
        return writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"),
                solid(200, 100, Color.WHITE));
    }

    private static TextActivity start(Intent intent) throws Exception {
        TextActivity a = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ImageView img = a.findViewById(R.id.img_sticker);
        // The test fails unless the photo drawable appears within idleUntil's 10000 limit.
        assertTrue(idleUntil(() -> img.getDrawable() != null, 10000));
        return a;
    }

    private static TextActivity withText(String text) throws Exception {
        TextActivity a = start(new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)
                .putExtra("image_path", "file://" + photo().getAbsolutePath()));
        enter(text);
        return a;
    }

    private static Dialog enter(String text) {
        // The latest dialog is the entry dialog that TextActivity opens on start, or the one
        // reopened by the edit icon.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.text)).setText(text);
        // The dialog is returned so callers can check whether done closed it; with empty text it
        // stays open.
        d.findViewById(R.id.done).performClick();
        return d;
    }

    /** The photo with its text as saving draws it (sticker view locked: no border, no icons). */
    private static Bitmap shot(Activity a) {
        StickerView sv = a.findViewById(R.id.sticker_view);
        // Locking hides the border and icons during the capture. Unlocking afterwards lets later
        // taps still select and edit the text.
        sv.setLocked(true);
        Bitmap b = AppUtils.captureView(a.findViewById(R.id.layout_main_frame));
        sv.setLocked(false);
        return b;
    }

    private static long darkness(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // Uses the weakest channel, so coloured text counts as well as black: white adds
                // 0, black adds 255, and (200, 180, 255) adds 255 - 180 = 75.
                sum += 255 - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
            }
        }
        return sum;
    }

    private static void pick(Activity a, int galleryId, int position) {
        Gallery g = a.findViewById(galleryId);
        // No child view is passed; the position doubles as the item id.
        g.performItemClick(null, position, position);
    }

    @Test
    public void textFromEditorButtonEndsInHistoryWithItsPixels() throws Exception {
        String photoUri = "file://" + photo().getAbsolutePath();
        // The dash is started on the same photo through the image_uri extra.
        DashActivity dash = Robolectric.buildActivity(DashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashActivity.class).putExtra("image_uri", photoUri))
                .setup().get();
        ImageView main = dash.findViewById(R.id.img_main_background);
        assertTrue(idleUntil(() -> main.getDrawable() != null, 10000));

        dash.findViewById(R.id.ll_img_textplus).performClick();
        idleUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null, 2000);
        // The text button must start TextActivity for result, passing the photo URI unchanged as
        // image_path.
        Intent started = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(TextActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photoUri, started.getStringExtra("image_path"));

        TextActivity text = start(started);
        Dialog d = enter("Hello");
        assertFalse(d.isShowing());
        text.findViewById(R.id.ll_img_save).performClick();
        // idleUntil's result is not checked; the result code assertion below decides the test.
        idleUntil(text::isFinishing, 2000);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        String path = result.getStringExtra("text_path");
        // text_path holds a URI string; its path part is the saved file.
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(path).getPath());
        assertNotNull(saved);
        // The white photo alone gives 0. The limit 20000 equals about 78 fully black pixels.
        assertTrue("the text darkens the white photo", darkness(saved) > 20000);

        // Handing the result back to the dash must append text_path as the second history entry.
        shadowOf(dash).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(2, LocalBaseActivity.imageArray.size());
        assertEquals(path, LocalBaseActivity.imageArray.get(1));
        assertTrue("the editor shows the photo with the text", idleUntil(() ->
                darkness(((BitmapDrawable) main.getDrawable()).getBitmap()) > 20000, 10000));
    }

    @Test
    public void entryDialogRefusesEmptyTextReopensOnEditAndLeavingAsksOnlyWithText() throws Exception {
        TextActivity a = withText("");
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty text keeps the entry dialog open, shows a toast and draws nothing, so the shot is
        // pure white.
        assertTrue(d.isShowing());
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, darkness(shot(a)));

        enter("Hi");
        assertFalse(d.isShowing());
        // The edit icon (blue, top right corner of the selected sticker) reopens the dialog with the text.
        StickerView sv = a.findViewById(R.id.sticker_view);
        // box gives null when no pixel has exactly this colour, so the tap would fail at once if
        // the edit icon were not drawn in it.
        Rect icon = box(AppUtils.captureView(sv), c -> c == 0xFF1E88E5);
        tap(sv, icon.exactCenterX(), icon.exactCenterY());
        Dialog edit = ShadowDialog.getLatestDialog();
        // A new dialog is shown, not the first one reopened, and it is filled with the current
        // text.
        assertTrue(edit != d && edit.isShowing());
        assertEquals("Hi", ((EditText) edit.findViewById(R.id.text)).getText().toString());
        edit.findViewById(R.id.cancel).performClick();
        // Cancel in the edit dialog keeps the activity open.
        assertFalse(a.isFinishing());
        // With text on the photo, back asks save or exit; exit leaves without a result.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        idleUntil(a::isFinishing, 2000);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // Cancel on the first entry leaves at once, without the save question and without a result.
        TextActivity b = withText("");
        // Cancel on the first, still empty entry leaves the activity without the save-or-exit
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        idleUntil(b::isFinishing, 2000);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Rect box(Bitmap b, java.util.function.IntPredicate p) {
        Rect r = null;
        // Scans row by row. Rect.union(x, y) only moves an edge out to x or y, so right and bottom
        // are the last matching column and row, and callers use bottom + 1 as an exclusive limit:
        // matches at (3, 5) and (7, 2) give Rect(3, 2, 7, 5).
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (p.test(b.getPixel(x, y))) {
                    if (r == null) {
                        r = new Rect(x, y, x, y);
                    } else {
                        r.union(x, y);
                    }
                }
            }
        }
        // Null when no pixel matches.
        return r;
    }

    /** Sum of blue minus red over a band of rows: positive where the text is bluish, negative where reddish. */
    private static long blueOverRed(Bitmap b, int top, int bottom) {
        long sum = 0;
        // top is included and bottom excluded.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                sum += Color.blue(b.getPixel(x, y)) - Color.red(b.getPixel(x, y));
            }
        }
        return sum;
    }

    @Test
    public void checkBoxTurnsOnTwoColourTextFromTheTwoSwatches() throws Exception {
        TextActivity a = withText("HHHH");
        a.findViewById(R.id.ll_img_textColor).performClick();
        // Unchecked, the second swatch cannot be chosen: the pick (blue) goes to the single colour.
        a.findViewById(R.id.img_multiColor).performClick();
        // Gallery position 7 is a blue, as the ink box below requires.
        pick(a, R.id.colorGallery, 7);
        Bitmap single = shot(a);
        // Ink is any pixel whose blue exceeds its red by more than 40; its middle row splits the
        // text into top and bottom halves.
        Rect ink = box(single, c -> Color.blue(c) - Color.red(c) > 40);
        int mid = ink.centerY();
        // With one colour, both halves are bluish.
        assertTrue(blueOverRed(single, ink.top, mid) > 0 && blueOverRed(single, mid, ink.bottom + 1) > 0);

        // Checked, the second swatch takes the next pick (red); unchecked, the text is the single colour again.
        CheckBox two = a.findViewById(R.id.colorCheckBox);
        // Checking the box lets img_multiColor select the second swatch, so red goes there.
        // Unchecking must give the exact single-colour image again.
        two.performClick();
        a.findViewById(R.id.img_multiColor).performClick();
        pick(a, R.id.colorGallery, 2);
        two.performClick();
        assertTrue(shot(a).sameAs(single));

        // Checking the box again shades the text from the single swatch (top) to the second (bottom).
        two.performClick();
        Bitmap shaded = shot(a);
        // Two rows on each side of the middle are left out, so the shading's blend zone does not
        // decide either sign.
        assertTrue("top stays blue", blueOverRed(shaded, ink.top, mid - 2) > 0);
        assertTrue("bottom turns red", blueOverRed(shaded, mid + 2, ink.bottom + 1) < 0);

        // Unchecked, the single swatch is marked again and takes the next pick (red).
        two.performClick();
        // After unchecking, the single swatch takes the pick again, so the whole ink band turns
        // reddish.
        pick(a, R.id.colorGallery, 2);
        assertTrue(blueOverRed(shot(a), ink.top, ink.bottom + 1) < 0);
    }

    @Test
    public void styleDialogBoldThickensTheTextAndNormalRestoresIt() throws Exception {
        TextActivity a = withText("Hello");
        Bitmap normal = shot(a);
        a.findViewById(R.id.ll_img_normal_bold_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_bold).performClick();
        // Bold must darken the text by more than a tenth, in integer steps: normal 50000 needs
        // more than 55000.
        assertTrue(darkness(shot(a)) > darkness(normal) * 11 / 10);

        a.findViewById(R.id.ll_img_normal_bold_font).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Reopening the style dialog shows bold still checked.
        assertTrue(((RadioButton) d.findViewById(R.id.radio_bold)).isChecked());
        d.findViewById(R.id.radio_normal).performClick();
        // Choosing normal must restore the first image pixel for pixel.
        assertTrue(shot(a).sameAs(normal));
    }

    /** Shadow box edge minus text box edge: {left, top, right, bottom}. */
    private static int[] shadowShift(Activity a, int progress) {
        ((SeekBar) a.findViewById(R.id.shadwoXYSeekBar)).setProgress(progress);
        Bitmap b = shot(a);
        // Text pixels are grey to dark with red close to blue; shadow pixels have red more than 30
        // above green, matching the reddish shadow colour picked in the test.
        Rect text = box(b, c -> Color.red(c) < 180 && Math.abs(Color.red(c) - Color.blue(c)) < 12);
        Rect shadow = box(b, c -> Color.red(c) - Color.green(c) > 30);
        // Equal left and top values mean the shadow moved the same distance on both axes.
        return new int[]{shadow.left - text.left, shadow.top - text.top, shadow.right - text.right,
                shadow.bottom - text.bottom};
    }

    @Test
    public void shadowOffsetIsProgressOverFiveMinusTenOnBothAxes() throws Exception {
        TextActivity a = withText("Hello");
        a.findViewById(R.id.ll_img_textStyle).performClick();
        // Shadow colour position 2 is the reddish one that shadowShift's shadow test looks for;
        // the shadowRadiosSeekBar is set to 5 before any offset is measured.
        pick(a, R.id.shadowcolorGallery, 2);
        ((SeekBar) a.findViewById(R.id.shadowRadiosSeekBar)).setProgress(5);
        // Offset = progress / 5 - 10 in integer steps: 0 gives -10, 9 gives 9/5 - 10 = -9 and 100
        // gives +10.
        int[] at0 = shadowShift(a, 0);
        int[] at9 = shadowShift(a, 9);
        int[] at100 = shadowShift(a, 100);
        for (int[] shift : new int[][]{at0, at9, at100}) {
            assertTrue("x and y move together", shift[0] == shift[1] && shift[2] == shift[3]);
        }
        // With a negative offset, the shadow's left edge lies past the text's left edge. The
        // assertions allow one pixel either way for edge pixels.
        assertTrue("progress 0 gives -10", at0[0] >= -11 && at0[0] <= -9);
        assertEquals("progress 9 gives -9 (whole steps of five)", at0[0] + 1, at9[0]);
        // With a positive offset, the right edge shows the shift instead.
        assertTrue("progress 100 gives +10", at100[2] >= 9 && at100[2] <= 11);
    }
}
