package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.p3.AdHelper;
import com.pelvavex.photosuit.p3.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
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
