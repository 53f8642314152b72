package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.p3.AdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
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
    }

    @After
    public void releaseSingletons() {
        AdHelper.destroyAds(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().destroy();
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
