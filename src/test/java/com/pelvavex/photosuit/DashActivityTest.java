/*
 * Drives the photo editor DashActivity, opened through openEditor on a solid-colour PNG. It checks
 * the adjustment panel and its tools, and committing an adjustment into the shared history lists
 * imageArray and imageArrayRedo. It also covers undo, redo and reset, saving with the share
 * dialog, and the back-key dialogs. Results are read two ways: shownPixel samples the bitmap the
 * photo view holds, which changes only once an edit is committed, while onScreen captures the
 * frame layout, so live colour filters count too. A tool is treated as enabled when its view has a
 * click listener.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.Object.FrameModel;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Arrays;

public class DashActivityTest extends AppTestBase {

    /**
     * Red 100 and blue 140 leave room for the brightness test's rise of more than 50: 150 and 190
     * still fit under 255.
     */
    static final int PHOTO = Color.rgb(100, 60, 140);

    static DashActivity open(Bitmap photo) throws Exception {
        return openEditor(photo).get();
    }

    /** The editor on a 60x40 photo. */
    static DashActivity open() throws Exception {
        return open(solid(60, 40, PHOTO));
    }

    /** The bitmap the photo view holds. */
    static Bitmap shown(DashActivity activity) {
        // Assumes the photo view holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_main_background)).getDrawable()).getBitmap();
    }

    /** The middle of the picture as the screen draws it, colour filters included. */
    static int onScreen(DashActivity activity) {
        Bitmap bitmap = AppUtils.captureView(activity.findViewById(R.id.layout_main_frame));
        // Samples the middle pixel of the captured frame, which the photo covers.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int shownPixel(DashActivity activity) {
        // (30, 20) is the centre of the 60x40 photo and needs a photo at least 31x21.
        return shown(activity).getPixel(30, 20);
    }

    static void click(DashActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles 300 ms so that work posted by the click runs before the caller checks the result.
        idle(300);
    }

    private static boolean enabled(DashActivity activity, int id) {
        // The editor marks tools unusable by having no click listener on them, so
        // hasOnClickListeners() stands for enabled.
        return activity.findViewById(id).hasOnClickListeners();
    }

    @Test
    public void openingShowsThePhotoAsTheOnlyHistoryEntry() throws Exception {
        DashActivity activity = open();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");

        assertEquals(PHOTO, shownPixel(activity));
        assertEquals(Arrays.asList("file://" + photo.getAbsolutePath()), LocalBaseActivity.imageArray);
        assertTrue(LocalBaseActivity.imageArrayRedo.isEmpty());
        assertFalse(enabled(activity, R.id.ll_img_undo));
        assertFalse(enabled(activity, R.id.ll_img_redo));
        assertFalse(enabled(activity, R.id.ll_img_reset));
    }

    @Test
    public void brightnessBrightensThePhoto() throws Exception {
        DashActivity activity = open();
        // Opens the adjustment panel; the brightness tool is active, as the seekbar at 160
        // brightens the photo.
        click(activity, R.id.ll_img_add_photo);
        SeekBar bar = activity.findViewById(R.id.seekbar_adjust);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_view_color).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_adjustSeekbar).getVisibility());
        // 160 is 60 above the neutral 100 of a 200-step bar.
        bar.setProgress(160);
        int brightened = onScreen(activity);
        assertTrue(Color.red(brightened) > Color.red(PHOTO) + 50);
        assertTrue(Color.blue(brightened) > Color.blue(PHOTO) + 50);
    }

    /** Each tool opens at its neutral point, which leaves the photo as it is; reset returns there. */
    @Test
    public void eachToolStartsAtItsNeutralPointAndResetReturnsThere() throws Exception {
        DashActivity activity = open();
        click(activity, R.id.ll_img_add_photo);
        SeekBar bar = activity.findViewById(R.id.seekbar_adjust);
        int[] tools = {R.id.ll_img_contrast, R.id.ll_img_saturation, R.id.ll_img_exposure,
                R.id.ll_img_hue, R.id.ll_img_temp, R.id.ll_img_brightness};
        for (int tool : tools) {
            click(activity, tool);
            // Temperature runs 0 to 510 with neutral 255; every other tool runs 0 to 200 with
            // neutral 100.
            int max = tool == R.id.ll_img_temp ? 510 : 200;
            assertEquals(max, bar.getMax());
            assertEquals(max / 2, bar.getProgress());
            // At the neutral point the screen colour must match PHOTO exactly.
            assertEquals(PHOTO, onScreen(activity));
            // Reset is enabled only while the bar is away from neutral.
            assertFalse(enabled(activity, R.id.ll_reset_adjustment));

            // Moves to 170, or to 325 for temperature, which changes the screen colour.
            bar.setProgress(max / 2 + 70);
            assertNotEquals(PHOTO, onScreen(activity));
            assertTrue(enabled(activity, R.id.ll_reset_adjustment));
            click(activity, R.id.ll_reset_adjustment);
            assertEquals(max / 2, bar.getProgress());
            assertEquals(PHOTO, onScreen(activity));
        }
    }

    @Test
    public void tickCommitsTheAdjustmentAndUndoRedoResetMoveThroughTheHistory() throws Exception {
        DashActivity activity = open();
        click(activity, R.id.ll_img_add_photo);
        ((SeekBar) activity.findViewById(R.id.seekbar_adjust)).setProgress(160);
        int brightened = onScreen(activity);

        // With a panel open, save commits the adjustment. The photo is re-rendered asynchronously,
        // so the test waits until the held bitmap matches the filtered screen colour.
        click(activity, R.id.ll_img_save);
        assertTrue(idleUntil(() -> shownPixel(activity) == brightened, 10000));
        // The live filter is removed after the commit, so the effect is not applied twice; the
        // screen still shows the brightened colour.
        assertNull(((ImageView) activity.findViewById(R.id.img_main_background)).getColorFilter());
        assertEquals(brightened, onScreen(activity));
        assertEquals(2, LocalBaseActivity.imageArray.size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_view_color).getVisibility());
        assertTrue(enabled(activity, R.id.ll_img_undo));
        assertFalse(enabled(activity, R.id.ll_img_redo));

        // Undo moves the top history entry onto the redo list.
        click(activity, R.id.ll_img_undo);
        assertTrue(idleUntil(() -> shownPixel(activity) == PHOTO, 10000));
        assertEquals(1, LocalBaseActivity.imageArray.size());
        assertFalse(enabled(activity, R.id.ll_img_undo)); // the starting photo is never popped
        assertTrue(enabled(activity, R.id.ll_img_redo));

        click(activity, R.id.ll_img_redo);
        assertTrue(idleUntil(() -> shownPixel(activity) == brightened, 10000));
        assertEquals(2, LocalBaseActivity.imageArray.size());
        assertFalse(enabled(activity, R.id.ll_img_redo));

        click(activity, R.id.ll_img_undo);
        assertTrue(idleUntil(() -> shownPixel(activity) == PHOTO, 10000));
        // Reset asks for confirmation; txt_save confirms it.
        click(activity, R.id.ll_img_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save).performClick();
        assertTrue(idleUntil(() -> shownPixel(activity) == PHOTO, 10000));
        // Reset keeps only the starting photo and clears the redo list.
        assertEquals(1, LocalBaseActivity.imageArray.size());
        assertTrue(LocalBaseActivity.imageArrayRedo.isEmpty());
        assertFalse(enabled(activity, R.id.ll_img_redo));
        assertFalse(enabled(activity, R.id.ll_img_reset));
    }

    @Test
    public void tickWithNoPanelSavesTheWorkAndOpensTheShareDialog() throws Exception {
        DashActivity activity = open();
        // Registers the package that the share dialog's share_whatup button looks for.
        shadowOf(activity.getPackageManager()).installPackage(newPackage("com.whatsapp"));
        // With no panel open, save writes the current work to a file and adds it to the history.
        click(activity, R.id.ll_img_save);

        assertEquals(2, LocalBaseActivity.imageArray.size());
        String last = LocalBaseActivity.imageArray.get(1);
        assertNotNull(ImageLoader.getInstance().loadImageSync(last)); // a history entry the loader opens
        // Turns the file URI of the history entry back into a path.
        File saved = new File(Uri.parse(last).getPath());
        assertEquals(new File(AppConstants.MY_WORKS_FOLDER), saved.getParentFile());
        // The works screen reads the works folder, and its grid lists this saved file at position
        // 0.
        GridView grid = Robolectric.buildActivity(MyWorksActivity.class).setup().get().findViewById(R.id.grid);
        assertEquals(last, ((FrameModel) grid.getAdapter().getItem(0)).Frame);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_whatup).getVisibility());
        // The other app-specific share button stays hidden because only one package was installed.
        assertEquals(View.GONE, dialog.findViewById(R.id.share_facebook).getVisibility());

        dialog.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image is shared as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());

        dialog.findViewById(R.id.btn_setAs).performClick();
        // Set-as passes the saved file to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        dialog.findViewById(R.id.iv_close_dialog_ss).performClick();
        idle(300);
        // Closing the share dialog starts the home screen and finishes the editor.
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksToApplyAnOpenPanelThenToSaveChangesAndClosesOnceSaved() throws Exception {
        DashActivity activity = open();
        click(activity, R.id.ll_img_add_photo);
        ((SeekBar) activity.findViewById(R.id.seekbar_adjust)).setProgress(160);

        activity.onBackPressed();
        Dialog apply = ShadowDialog.getLatestDialog();
        // With a panel open, Back asks whether to apply the adjustment; txt_exit discards it.
        apply.findViewById(R.id.txt_exit).performClick(); // discard
        idle(300);
        assertFalse(apply.isShowing());
        // Discarding restores the photo, leaves the history at one entry and closes the panel.
        assertEquals(PHOTO, onScreen(activity));
        assertEquals(1, LocalBaseActivity.imageArray.size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_view_color).getVisibility());

        click(activity, R.id.ll_img_add_photo);
        ((SeekBar) activity.findViewById(R.id.seekbar_adjust)).setProgress(160);
        int brightened = onScreen(activity);
        activity.onBackPressed();
        // This time txt_save applies the adjustment, which adds a history entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save).performClick(); // apply
        assertTrue(idleUntil(() -> shownPixel(activity) == brightened, 10000));
        assertEquals(2, LocalBaseActivity.imageArray.size());
        assertTrue(enabled(activity, R.id.ll_img_undo));
        click(activity, R.id.ll_img_undo);
        assertTrue(idleUntil(() -> shownPixel(activity) == PHOTO, 10000));
        assertEquals(1, LocalBaseActivity.imageArray.size());

        // After the undo the work has not been saved, so Back asks to save instead of applying.
        activity.onBackPressed(); // the photo is unsaved
        Dialog save = ShadowDialog.getLatestDialog();
        assertNotEquals(apply, save);
        assertTrue(save.isShowing());
        // Closing the save dialog keeps the editor open.
        save.findViewById(R.id.iv_close_dialog).performClick();
        assertFalse(activity.isFinishing());

        click(activity, R.id.ll_img_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_back_dialog_ss).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Once saved, Back finishes the editor without a new dialog: the latest dialog is still
        // the share dialog.
        assertEquals(share, ShadowDialog.getLatestDialog());
    }

    private static PackageInfo newPackage(String name) {
        // A PackageInfo with only its package name is enough for the shadow package manager to
        // install it.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
