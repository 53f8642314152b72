package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AdHelper;
import com.pelvavex.photosuit.utils.AppConstants;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the app's tests: the activities keep process-wide static state (history,
 * cached ads, the image loader), which is cleared around each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @Before
    public void resetStatics() {
        LocalBaseActivity.imageArray.clear();
        LocalBaseActivity.imageArrayRedo.clear();
        LocalBaseActivity.adsload = true;
        LocalBaseActivity.googleInterstitialAd = null;
        LocalBaseActivity.isInterstitialLoaded = false;
        LocalBaseActivity.gnativeAd = null;
        // The sandbox, and with it class-held state, outlives each test's own folders:
        // AppConstants.STORAGE_ROOT keeps the first test's shared storage, and FileProvider caches
        // the roots it first read. Shared storage is pinned to that folder; FileProvider reads anew.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.STORAGE_ROOT).getParentFile().toPath());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // LocalBroadcastManager is a process-wide singleton: drop the receivers of earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void releaseSingletons() {
        AdHelper.destroyAds(RuntimeEnvironment.getApplication());
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Runs the main looper for ms of its time. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A w x h bitmap in one colour. */
    protected static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Writes bitmap to file as a PNG and returns the file. */
    protected static File writePng(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens the editor on photo, written to the files dir (the editor clears the image loader's
     * cache dir) and passed by its plain path as the home screen does, and waits until it shows.
     */
    protected static ActivityController<DashActivity> openEditor(Bitmap photo) throws Exception {
        File file = writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class)
                .putExtra("image_uri", file.getAbsolutePath());
        ActivityController<DashActivity> dash = Robolectric.buildActivity(DashActivity.class, intent).setup();
        ImageView image = dash.get().findViewById(R.id.img_main_background);
        assertTrue(idleUntil(() -> image.getDrawable() != null, 10000));
        return dash;
    }

    /** Runs the main looper, letting background work (loaders, tasks) finish, until done holds. */
    protected static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
