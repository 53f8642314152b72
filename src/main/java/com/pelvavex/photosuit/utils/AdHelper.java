package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * One banner shared by all screens. It is built on the application context, so it outlives the
 * screen that first asked for it, and each screen moves it into its own ad layout.
 */
public final class AdHelper {
    private static AdView adView;
    private static boolean loaded;

    private AdHelper() {
    }

    /** Ads pass every gate of AppUtils.isAdAllowed. */
    public static boolean isEnabled(Context ctx) {
        return AppUtils.isAdAllowed(ctx);
    }

    public static boolean isLoaded(Context ctx) {
        return adView != null && loaded;
    }

    /** Starts loading the banner unless one is loaded or loading; a failed load is dropped. */
    public static void load(Context ctx) {
        if (adView != null || !isEnabled(ctx)) {
            return;
        }
        final AdView view = new AdView(ctx.getApplicationContext());
        view.setAdUnitId(AppUtils.getStringPref(ctx, AppConstants.PREF_ADMOB_BANNER, AdIds.admobBannerId));
        view.setAdSize(AdSize.BANNER);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adView == view) {
                    loaded = true;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AppLog.logWarning("AdHelper", "banner failed: " + error);
                if (adView == view) {
                    destroyView();
                }
            }
        });
        adView = view;
        loaded = false;
        AppUtils.onBannerRequest(ctx);
        view.loadAd(new AdRequest.Builder().build());
    }

    /** The shared banner, taken out of its previous layout; it starts loading when there is none. */
    public static View getAdView(Context ctx) {
        if (adView == null) {
            load(ctx);
        }
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    public static void pause(Context ctx) {
        if (adView != null) {
            adView.pause();
        }
    }

    public static void resume(Context ctx) {
        if (adView != null) {
            adView.resume();
        }
    }

    public static void destroy(Context ctx) {
        destroyView();
    }

    /** Drops the shared banner when the app's home screen goes away. */
    public static void destroyAds(Context ctx) {
        destroyView();
    }

    /** Drops the banner and loads a fresh one. */
    public static void reloadAds(Context ctx) {
        destroyView();
        load(ctx);
    }

    private static void destroyView() {
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
        loaded = false;
    }
}
