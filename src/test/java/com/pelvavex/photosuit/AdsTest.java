package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.progressview.MaterialProgressDialog;
import com.google.android.gms.ads.AdView;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;


/** The ad rules of LocalBaseActivity with the ads stand-in, through the screens that use them. */
public class AdsTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The home screen, where My Work counts an ad action (processAd) and opens through processDirectAd. */
    private StartActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return StartActivityTest.home().get();
    }

    private static Intent opened(StartActivity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private static int progressCount(Context ctx) {
        return AppUtils.getIntPref(ctx, "ad_counter_progress", -1);
    }

    @Test
    public void directAdActionGoesOnWithAndWithoutALoadedAd() {
        StartActivity activity = home();
        View myWork = activity.findViewById(R.id.lymywork);
        myWork.performClick();
        assertNotNull("no ad ready: at once", opened(activity));
        idle(100);
        assertNotNull(LocalBaseActivity.googleInterstitialAd);

        myWork.performClick();
        assertNull("the loaded ad shows first", opened(activity));
        idle(100);
        assertNotNull("then the action goes on", opened(activity));
        assertNull(LocalBaseActivity.googleInterstitialAd);
        assertEquals(0, progressCount(activity));
    }

    @Test
    public void progressCountLoadsAtReachingAndShowsOnlyPastIt() {
        AppUtils.setIntPref(app, "progress_ad_count", 3);
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        boolean[] done = new boolean[1];
        LocalBaseActivity.OnAdsListner listener = () -> done[0] = true;
        activity.processAd();
        activity.processAd();
        idle(100);
        assertNull(LocalBaseActivity.googleInterstitialAd);
        activity.processAd();
        idle(100);
        assertNotNull(LocalBaseActivity.googleInterstitialAd);

        activity.processDirectAd(activity, listener);
        assertTrue(done[0]);
        assertNotNull(LocalBaseActivity.googleInterstitialAd);
        done[0] = false;
        activity.processAd();
        activity.processDirectAd(activity, listener);
        assertFalse(done[0]);
        idle(100);
        assertTrue(done[0]);
        assertNull(LocalBaseActivity.googleInterstitialAd);
    }

    @Test
    public void adsDisabledByTheResponseLoadNothingAndActionsGoOnAtOnce() {
        StartActivity activity = home();
        View myWork = activity.findViewById(R.id.lymywork);
        myWork.performClick();
        opened(activity);
        idle(100);
        AppUtils.setBooleanPref(app, AppConstants.PREF_AD_DISABLED, true);
        myWork.performClick();
        assertNotNull(opened(activity));
        idle(100);
        assertNotNull("the cached ad is not shown", LocalBaseActivity.googleInterstitialAd);
        assertEquals(1, progressCount(activity));

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        idle(100);
        assertEquals(0, ((ViewGroup) policy.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void screensShareOneBanner() {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        idle(100);
        ViewGroup policyAds = policy.findViewById(R.id.adLayout);
        View banner = policyAds.getChildAt(0);
        assertTrue(banner instanceof AdView);
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        idle(100);
        assertSame(banner, ((ViewGroup) works.findViewById(R.id.adLayout)).getChildAt(0));
        assertEquals(0, policyAds.getChildCount());
    }

    @Test
    public void progressShowsASpinnerInTheThemeColourAndCloses() {
        AppUtils.setStringPref(app, "APP_COLOR_THEME", "#FF0000");
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        activity.setProgress(true);
        MaterialProgressDialog dialog = (MaterialProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar spinner = (ProgressBar) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.RED, spinner.getIndeterminateTintList().getDefaultColor());
        activity.setProgress(false);
        assertFalse(dialog.isShowing());
    }
}
