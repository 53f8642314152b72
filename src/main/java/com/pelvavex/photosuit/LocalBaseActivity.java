/*
 * A base activity that screens extend to share interstitial, banner and native ad handling,
 * storage permission checks and a few UI helpers. processAd advances the ad counters and, once the
 * progress threshold is met, calls LoadGoogleInterstital, which requests an interstitial into the
 * static googleInterstitialAd. processDirectAd or onDownloadInterstitalAD later show that ad,
 * either at once or after a progress dialog through ShowGoogleAdAfterDelay, and each show path
 * nulls the static reference so the next load can pass its gate. Banners run on the shared
 * Handler: startLoadAdd posts a runnable that calls loadAdd, which builds an AdView or polls
 * AdHelper through waitforloadAD, while hideUnhideAd hides and shows the container. Static fields
 * hold the cached interstitial, the native ad and image path lists across every instance of every
 * subclass.
 */
package com.pelvavex.photosuit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.android.progressview.MaterialProgressDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pelvavex.photosuit.alert.AlertHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.pelvavex.photosuit.utils.AdHelper;
import com.pelvavex.photosuit.utils.AdIds;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class LocalBaseActivity extends AppCompatActivity {
    /**
     * Static, so every subclass instance appends to and reads the same list; addImageArray is the
     * only writer in this class and allows duplicates.
     */
    public static ArrayList<String> imageArray = new ArrayList();
    /**
     * Gate for interstitial requests. LoadGoogleInterstital clears it before starting an
     * asynchronous load, and both load callbacks set it back, so at most one request is
     * outstanding at a time.
     */
    public static boolean adsload = true;
    // Set by the one retry that follows a failed interstitial load; a successful load clears it.
    static boolean isInterstitialRetried = false;
    public static String selectedImagepath = null;
    public static ArrayList<String> imageArrayRedo = new ArrayList();
    public static String stickerEditPath = null;
    static boolean isFromStickerEdit = false;
    /**
     * The single cached interstitial shared by all screens. While it is non-null
     * LoadGoogleInterstital will not request another, so every show path and every terminal show
     * callback sets it back to null.
     */
    static InterstitialAd googleInterstitialAd;
    /**
     * Native ad prefetched by loadOnlynative or loaded by refreshAd; a newly arrived ad destroys
     * the previous one before replacing it.
     */
    static NativeAd gnativeAd;
    public static boolean dialogShow = false;
    public ImageLoader imageLoader;
    /**
     * Container for banner views, looked up by id on first use in startLoadAdd or
     * loadGoogleBannerAdd; loadBannerAd does nothing while it is still null.
     */
    protected LinearLayout addLayout;
    /**
     * Built from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    public String TAG = getClass().getName();
    public AlertHelper alert = new AlertHelper();
    /**
     * Created during field initialisation on the thread that builds the activity, so posted
     * runnables run on that thread's Looper and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * Set true only in onAdLoaded; show paths require it together with a non-null
     * googleInterstitialAd and reset it after showing.
     */
    static boolean isInterstitialLoaded = false;
    /**
     * Shared between initProgressDialog, ShowGoogleAdAfterDelay and the show callbacks, which
     * dismiss it once the interstitial covers the screen.
     */
    private ProgressDialog progressDialog;
    private AdView mAdmobAdView;
    /**
     * Created lazily by setProgress on the first call with true and reused afterwards.
     */
    MaterialProgressDialog materialProgressDialog;
    /**
     * Copied from the isWrapped argument of loadGoogleBannerAdd; when true, a failed banner load
     * hides the container once and clears the flag.
     */
    private boolean isRetry = false;

    /**
     * This installs the show callbacks on the cached interstitial. All terminal callbacks null the
     * static reference, which LoadGoogleInterstital requires before it will request again. The
     * listener is told on dismissal, or when the ad fails to show.
     */
    private void HandleGoogleInters(final Activity activity, final OnAdsListner onAdsListner) {
        if (googleInterstitialAd != null) {
            AppLog.log(TAG, "HandleGoogleInters: ----" + isInterstitialLoaded);
            googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AppLog.log(TAG, "process ******* onAdClosed");
                    LocalBaseActivity.googleInterstitialAd = null;
                    AppUtils.onInterstitialClosed(activity);
                    if (onAdsListner != null) {
                        onAdsListner.onAdsDismissed();
                    }
                }

                public void onAdFailedToShowFullScreenContent(AdError error) {
                    super.onAdFailedToShowFullScreenContent(error);
                    LocalBaseActivity.googleInterstitialAd = null;
                    if (onAdsListner != null) {
                        onAdsListner.onAdsDismissed();
                    }
                }

                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    LocalBaseActivity.googleInterstitialAd = null;
                    // A dialog shown before a delayed show is closed here, once the ad is on
                    // screen.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (isFromFB) {
                        isFromFB = false;
                    }
                }

                public void onAdClicked() {
                    super.onAdClicked();
                }

                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }

    /**
     * Requests a new interstitial only when ads are neither bought off nor disabled, no request is
     * in flight, no ad is cached and the progress counter has reached its threshold. The result
     * arrives asynchronously in the callback, never as a return value.
     */
    public void LoadGoogleInterstital() {
        try {
            AppLog.log(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 " + googleInterstitialAd);
                if (!AppUtils.isAdFree(getActivity()) && !AppUtils.isAdDisabled(getActivity())) {
                    // With prefs progress_ad_count = 3 and ad_counter_progress = 2 no request is
                    // made; once processAd raises the counter to 3, 3 <= 3 passes. With neither
                    // pref stored the defaults give 1 <= 0, so nothing loads until the counter is
                    // written.
                    if (adsload && googleInterstitialAd == null
                            && AppUtils.getIntPref(this, "progress_ad_count", 1) <= AppUtils.getIntPref(this, "ad_counter_progress", 0)) {
                        // Cleared before the asynchronous load starts, so a second call before a
                        // callback arrives fails this gate instead of issuing a duplicate request.
                        adsload = false;
                        AppLog.log(TAG, "TAGGrlprocessAd6: not loaded00 loaddddd.....---...,,,, " + googleInterstitialAd);
                        AppLog.log(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 loaddddd.....---...,,,, " + googleInterstitialAd);
                        AppLog.log(TAG, "LoadGoogleInterstital: not loaded ");
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AppUtils.onInterstitialRequest(getActivity());
                        // The ad unit id comes from a stored pref, with AdIds.admobInterstitialId
                        // as the fallback when the pref is absent.
                        InterstitialAd.load(this, AppUtils.getStringPref(getActivity(), AppConstants.PREF_ADMOB_INTERSTITIAL, AdIds.admobInterstitialId), adRequest, new InterstitialAdLoadCallback() {
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                Log.d(TAG, loadError.toString());
                                // adsload is reset before the retry call below, otherwise that
                                // call would fail the adsload gate and no new request would be
                                // made. Only one retry follows, so a lasting failure (offline, no
                                // fill) does not request again and again.
                                adsload = true;
                                googleInterstitialAd = null;
                                isInterstitialLoaded = false;
                                Log.e(TAG, "LoadGoogleInterstital: fail to load ");
                                if (!isInterstitialRetried) {
                                    isInterstitialRetried = true;
                                    LoadGoogleInterstital();
                                }
                                if (isInterstitialLoaded) {
                                    Log.e("hereAD", "isSHowing : " + progressDialog.isShowing());
                                    AppLog.log("hereAD", "Here ad Loaded 5");
                                    googleInterstitialAd.show(getActivity());
                                    googleInterstitialAd = null;
                                    isInterstitialLoaded = false;
                                }
                            }

                            // A successful load also clears isInterstitialRetried, so the next
                            // failure is again allowed one retry.
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                adsload = true;
                                isInterstitialRetried = false;
                                googleInterstitialAd = interstitialAd;
                                isInterstitialLoaded = true;
                                AppLog.log(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 loaddddd.....---...,,,, " + googleInterstitialAd);
                            }
                        });
                        HandleGoogleInters(getActivity(), null);
                    }
                }
        } catch (Exception aw) {
            AppLog.logException(aw);
        }
    }

    /**
     * The getRandomAd value is only written to the log; the call always goes on to
     * LoadGoogleInterstital, whose gates decide whether a request is made.
     */
    public void LoadInterstitialAd() {
        int random = AppUtils.getRandomAd(getApplicationContext());
        AppLog.log(TAG, "*** getRandomAd **" + random);
            LoadGoogleInterstital();
    }

    /**
     * Shows the cached interstitial around a download action when the device is online and ads are
     * enabled. If no ad is cached the method does nothing; if one is cached but not marked loaded,
     * it asks for a new load instead. Its own callbacks replace any set by HandleGoogleInters, and
     * they notify no listener.
     */
    public void onDownloadInterstitalAD(final Activity activity) {
        try {
            if (AppUtils.isInternetConnected(getActivity()) && !AppUtils.isAdDisabled(activity)) {
                if (googleInterstitialAd != null) {
                    googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            googleInterstitialAd = null;
                            AppLog.log(TAG, "onAdClosed");
                            AppUtils.onInterstitialClosed(activity);
                        }

                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            super.onAdFailedToShowFullScreenContent(error);
                            googleInterstitialAd = null;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            googleInterstitialAd = null;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (isFromFB) {
                                isFromFB = false;
                            }
                            AppLog.log(TAG, "onAdOpened");
                        }

                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        public void onAdImpression() {
                            super.onAdImpression();
                        }
                    });
                    AppLog.log(TAG, "*** DISABLE_AD **" + AppUtils.isAdDisabled(activity));
                    if (!AppUtils.isAdDisabled(activity)) {
                        int random = AppUtils.getRandomAd(getApplicationContext());
                        boolean isGoogleAdLoaded;
                        boolean isAdLoaded;
                        boolean isShowGoogle = true;
                        // Both branches compute the same result: isAdLoaded mirrors
                        // isInterstitialLoaded and isShowGoogle turns false when it is not loaded.
                        // For example, random = 1 with a loaded ad gives isAdLoaded = true and
                        // isShowGoogle = true, and any other random value gives the same.
                        if (random == 1) {
                            isGoogleAdLoaded = isInterstitialLoaded;
                            isAdLoaded = isGoogleAdLoaded;
                            if (!isAdLoaded) {
                                isShowGoogle = false;
                            }
                        } else {
                            isGoogleAdLoaded = isInterstitialLoaded;
                            isAdLoaded = isGoogleAdLoaded;
                            if (!isAdLoaded) {
                                isShowGoogle = false;
                            }
                        }
                        AppLog.log(TAG, "*******************************************************");
                        AppLog.log(TAG, "*** isAdLoaded : " + isAdLoaded);
                        AppLog.log(TAG, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                        AppLog.log(TAG, "*** isShowGoogle: " + isShowGoogle);
                        AppLog.log(TAG, "*******************************************************");
                        if (isAdLoaded) {
                            // With the show_progress pref on, a fresh dialog is prepared and the
                            // show is deferred to ShowGoogleAdAfterDelay; the method returns in
                            // either branch so no immediate show follows.
                            if (AppUtils.getBooleanPref(activity, "show_progress", false)) {
                                progressDialog = initProgressDialog();
                                if (isShowGoogle && isGoogleAdLoaded) {
                                    ShowGoogleAdAfterDelay();
                                    return;
                                }
                                return;
                            }
                            if (isShowGoogle && isGoogleAdLoaded) {
                                AppLog.log(TAG, "isGoogleAdLoaded");
                                Log.e(TAG, "google show  3");
                                // After show the cache and flag are cleared at once, so the next
                                // LoadGoogleInterstital call can pass its null check.
                                googleInterstitialAd.show(getActivity());
                                googleInterstitialAd = null;
                                isInterstitialLoaded = false;
                            }
                        } else {
                            // Reached when an ad object is cached but isInterstitialLoaded is
                            // false; this asks for a fresh load rather than showing.
                            LoadInterstitialAd();
                        }
                    }
                }
            }
        } catch (Exception aw) {
            AppLog.logException(aw);
        }
    }

    /**
     * Gives the cached interstitial a chance to show before the caller continues; the listener's
     * onAdsDismissed is the continuation. Branches that do not show an ad call it directly, and
     * when an ad is shown the callbacks installed by HandleGoogleInters call it on dismissal or
     * show failure. An exception is only logged and leaves the listener uncalled.
     */
    public void processDirectAd(Activity activity, OnAdsListner listner) {
        try {
            if (AppUtils.isInternetConnected(getActivity()) && !AppUtils.isAdDisabled(activity)) {
                AppLog.log(TAG, "ProcessDir");
                if (googleInterstitialAd != null) {
                    if (googleInterstitialAd != null) {
                        AppLog.log(TAG, "processDirectAd: googleInterstial is not null....");
                        // The callbacks carrying the listener are installed before any show below,
                        // so a dismissal can reach the caller.
                        HandleGoogleInters(activity, listner);
                    } else {
                        AppLog.log(TAG, "processDirectAd: googleInterstial is null....");
                        LoadGoogleInterstital();
                    }
                    // A true skipDirectAdKey pref skips the ad entirely and lets the caller
                    // continue right away.
                    if (!AppUtils.getBooleanPref(activity, AppConstants.skipDirectAdKey, false)) {
                        // An ad counts as ready only if the object is cached and onAdLoaded has
                        // marked it loaded.
                        boolean isGoogleAdLoaded = googleInterstitialAd != null && isInterstitialLoaded;
                        AppLog.log(TAG, "processDirectAd: google loaded? " + isInterstitialLoaded);
                        boolean isAdLoaded = isGoogleAdLoaded;
                        boolean isShowGoogle = isGoogleAdLoaded;
                        AppLog.log(TAG, "*******************************************************");
                        AppLog.log(TAG, "*** isAdLoaded : " + isAdLoaded);
                        AppLog.log(TAG, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                        AppLog.log(TAG, "*** isShowGoogle: " + isShowGoogle);
                        AppLog.log(TAG, "*******************************************************");
                        if (isAdLoaded) {
                            AppLog.log("LocalBaseActivity", "counter: " + AppUtils.getIntPref(activity, "ad_counter_progress", 0));
                            AppLog.log("LocalBaseActivity", "PROGRESS_AD_COUNT: " + AppUtils.getIntPref(activity, "progress_ad_count", 1));
                            // This check uses strict less-than, while LoadGoogleInterstital uses
                            // less-or-equal. With progress_ad_count = 3, a counter of 3 lets an ad
                            // load but not show here; at 4 it is shown.
                            if (AppUtils.getIntPref(activity, "progress_ad_count", 1) < AppUtils.getIntPref(activity, "ad_counter_progress", 0)) {
                                AppLog.log(TAG, "processDirectAd: if.... " + AppUtils.getBooleanPref(activity, "show_progress", false));
                                if (AppUtils.getBooleanPref(activity, "show_progress", false)) {
                                    AppLog.log(TAG, "processDirectAd: ----111 ");
                                    progressDialog = initProgressDialog();
                                    if (isShowGoogle) {
                                        AppLog.log(TAG, "processDirectAd: ---show google: ");
                                        if (isGoogleAdLoaded) {
                                            AppLog.log(TAG, "processDirectAd: -- isloaded");
                                            ShowGoogleAdAfterDelay();
                                        } else {
                                            AppLog.log(TAG, "processDirectAd: --- else.... ");
                                        }
                                    }
                                } else {
                                    AppLog.log(TAG, "processDirectAd: *******else ");
                                    if (isShowGoogle) {
                                        if (isGoogleAdLoaded) {
                                            AppLog.log(TAG, "isGoogleAdLoaded");
                                            Log.e(TAG, "google show  5");
                                            googleInterstitialAd.show(getActivity());
                                            googleInterstitialAd = null;
                                            isInterstitialLoaded = false;
                                            Log.e(TAG, "processDirectAd: ------after " + isInterstitialLoaded);
                                        } else {
                                            AppLog.log(TAG, "processDirectAd: ----false... ");
                                        }
                                    } else {
                                        AppLog.log(TAG, "processDirectAd: ---- onAddismissed.. ");
                                        // No ad will be shown on this branch, so the caller is
                                        // released immediately.
                                        listner.onAdsDismissed();
                                    }
                                }
                            } else {
                                AppLog.log(TAG, "--------------**processDirectAd: --- 1");
                                listner.onAdsDismissed();
                            }
                        } else {
                            AppLog.log(TAG, "--------------**processDirectAd: --- 2");
                            listner.onAdsDismissed();
                        }
                    } else {
                        AppLog.log(TAG, "--------------**processDirectAd: --- 3");
                        listner.onAdsDismissed();
                    }
                } else {
                    AppLog.log(TAG, "--------------**processDirectAd: --- 4");
                    listner.onAdsDismissed();
                }
            } else {
                AppLog.log(TAG, "--------------**processDirectAd: --- 5");
                listner.onAdsDismissed();
            }
        } catch (Exception aw) {
            AppLog.logException(aw);
        }
    }

    /**
     * True only when both legacy external storage permissions are granted; one denied permission
     * makes the whole check false.
     */
    public boolean canReadWritePermission() {
        int readp1 = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        int writep = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // Both read and write must be granted.
        return readp1 == PackageManager.PERMISSION_GRANTED && writep == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the single media-images permission used on newer Android versions in place of the
     * legacy storage pair.
     */
    public boolean canReadWritePermission2() {
        AppLog.log(TAG, "checkPermission__0022");
        int readpeermission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_IMAGES");
        return readpeermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests only the legacy write permission; the outcome arrives in onRequestPermissionsResult
     * under the given request code.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openReadWritePermissionDialog(final int requesCode) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requesCode);
    }

    /**
     * Requests the media-images permission; the outcome arrives in onRequestPermissionsResult
     * under the given request code.
     */
    public void openReadWritePermissionDialog2(final int requesCode) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_MEDIA_IMAGES"}, requesCode);
    }

    /**
     * Maps the request code to one of three broadcasts. grantResults is not inspected, so
     * receivers get the broadcast whether the user granted or denied, and must check the
     * permission themselves. Unknown codes send nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.REQUEST_MY_WORKS) {
            setPermissionmyworkBroadcast();
        } else if (requestCode == AppConstants.REQUEST_CAMERA) {
            setPermissioncameraidesBroadcast();
        } else if (requestCode == AppConstants.REQUEST_GALLERY) {
            setPermissiongallerysidesBroadcast();
        }
    }

    /**
     * Listener shared by each AdView that loadGoogleBannerAdd builds; it keeps isAdloaded in step
     * with the last banner result, which loadBannerAd reads to decide whether to reload.
     */
    private AdListener adGoogleListener = new AdListener() {
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            try {
                // The failed view is destroyed and dropped, so the null check in loadBannerAd lets
                // a later call build a fresh banner.
                isAdloaded = false;
                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }
                AppLog.log(TAG, "loadGoogleBannerAdd onAdFailedToLoad: ---- " + loadAdError);
                AppLog.log("LocalBaseActivity", "isRetry:|| " + isRetry);
                // Only a wrapped load hides the container on failure, and clearing the flag limits
                // this to one hide per load.
                if (isRetry) {
                    isRetry = false;
                    addLayout.setVisibility(View.GONE);
                }
            } catch (Exception aw) {
                AppLog.logException(aw);
            }

        }

        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                AppLog.log("TAG", "loadGoogleBannerAdd loaddeeadmob33");
                isAdloaded = true;

            } catch (Exception aw) {
                AppLog.logException(aw);
            }
        }

        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    /**
     * Builds a new AdView on each call, starts its request and puts it into addLayout in place of
     * anything there. The request is asynchronous; adGoogleListener records the outcome in
     * isAdloaded.
     */
    private void loadGoogleBannerAdd(boolean isWrapped) {
        AppLog.log(TAG, "loadGoogleBannerAdd Call||33");
        // Because isAdloaded is cleared here, the request condition further down holds on every
        // call.
        isAdloaded = false;
        isRetry = isWrapped;
        if (addLayout == null) {
            addLayout = (LinearLayout) findViewById(R.id.adLayout);
            try {
                // The container uses a software layer on Lollipop devices and on models whose name
                // contains "nexus"; elsewhere the layer type is left alone.
                boolean isAndVer = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                if (isAndVer || Build.MODEL.toLowerCase().contains("nexus")) {
                    addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception aw) {
                AppLog.logException(aw);
            }
        }
        mAdmobAdView = new AdView(getActivity());
        mAdmobAdView.setAdUnitId(AppUtils.getStringPref(getActivity(), AppConstants.PREF_ADMOB_BANNER, AdIds.admobBannerId));
        AppLog.log(TAG, "********* Google Banner Ad loaded **********");
        // Both branches use the standard BANNER size, so isWrapped only affects the failure
        // handling through isRetry.
        if (isWrapped) {
            mAdmobAdView.setAdSize(AdSize.BANNER);
        } else {
            mAdmobAdView.setAdSize(AdSize.BANNER);
        }
        mAdmobAdView.setAdListener(adGoogleListener);
        if (mAdmobAdView == null || !isAdloaded) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AppUtils.onBannerRequest(getActivity());
            mAdmobAdView.loadAd(adRequest);
        }
        // Clearing the container first keeps one banner in it, and a container hidden by an
        // earlier failure is made visible again.
        if (addLayout != null) {
            addLayout.removeAllViews();
            addLayout.addView(mAdmobAdView);
            if (addLayout.getVisibility() == View.GONE) {
                addLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The connectivity check runs when the post fires, not when it is scheduled, so a drop in the
     * short delay cancels the load.
     */
    protected Runnable startLoadAdd = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isInternetConnected(getActivity())) {
                loadAdd();
            }
        }
    };

    /**
     * One step of a polling loop: loadAdd re-posts this runnable every 10 ms while the AdHelper ad
     * is not loaded. The loop ends when that ad loads, when the device goes offline, when
     * reload_ad_view turns on, or when clearAdView, removeAd or onDestroy remove the callback.
     */
    protected Runnable waitforloadAD = new Runnable() {
        @Override
        public void run() {
            loadAdd();
        }
    };

    /**
     * True after a banner load succeeds or loadAdd finds the AdHelper ad loaded; rotateAd does
     * nothing while it is false.
     */
    protected boolean isAdloaded = false;
    /**
     * Current phase of hideUnhideAd: true means the last run hid the banner.
     */
    protected boolean isHide = true;
    /**
     * Mirrors the rotate_data pref; while true hideUnhideAd only ever shows the banner.
     */
    protected boolean isHideUnhideStop = false;
    private boolean isFromGoogle = false;
    private boolean isFromFB = false;

    // Toggles the banner between shown and hidden, rescheduling itself after hiding
    protected Runnable hideUnhideAd = new Runnable() {
        @Override
        public void run() {
            // When stopped, the banner is forced visible and nothing is rescheduled, so the toggle
            // ends here.
            if (isHideUnhideStop) {
                isHide = false;
                if (addLayout != null) {
                    if (addLayout.getVisibility() == View.GONE) {
                        addLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A run from the visible phase hides the banner and schedules one more run 3
                // seconds later, which shows it again without rescheduling. For example, rotateAd
                // sets isHide false and posts: hidden at 0 s, visible again at 3 s.
                if (!isHide) {
                    isHide = true;
                    if (addLayout != null) {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.GONE);
                        }
                    }
                    handler.postDelayed(hideUnhideAd, 3000);
                } else {
                    isHide = false;
                    if (addLayout != null) {
                        if (addLayout.getVisibility() == View.GONE) {
                            addLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    };


    /**
     * Appends to the static list shared by all screens; the size is logged after each add.
     */
    public void addImageArray(String image) {
        imageArray.add(image);
        AppLog.log(TAG, "imageArray: " + imageArray.size() + " " + image);
    }

    /**
     * true shows the material progress dialog tinted with the APP_COLOR_THEME pref, defaulting to
     * "#212121"; false closes it if one exists. A stored value parseColor rejects throws, which is
     * caught and logged, so the dialog is not run.
     */
    public void setProgress(boolean action) {
        try {
            if (action) {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());

                }
                String colorcode = AppUtils.getStringPref(getActivity(), "APP_COLOR_THEME", "#212121");
                int color = android.graphics.Color.parseColor(colorcode);
                materialProgressDialog.setLoaderColor(color);
                materialProgressDialog.run();
            } else {
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            }
        } catch (Exception aw) {
            // Errors raised while logging are caught too, so setProgress never throws to its
            // caller.
            try {
                AppLog.logError(getActivity(), TAG, aw);
            } catch (Exception e) {
                AppLog.logError(getActivity(), TAG, e);
            }
        }
    }

    /**
     * Both the AdHelper ad and the own AdView are paused before the superclass pause, each only if
     * present.
     */
    public void onPause() {
        try {
            if (AdHelper.isEnabled(getActivity())) {
                if (AdHelper.isLoaded(getActivity())) {
                    AdHelper.pause(getActivity());
                }
            }
            if (mAdmobAdView != null) {
                mAdmobAdView.pause();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        super.onPause();

    }


    /**
     * After the superclass resume, a loaded AdHelper ad is resumed and the banner load cycle
     * restarts for R.id.adLayout; the own AdView is resumed independently.
     */
    public void onResume() {
        super.onResume();
        AppLog.log(TAG, "0");
        try {
            if (AdHelper.isEnabled(getActivity())) {
                if (AdHelper.isLoaded(getActivity())) {
                    AdHelper.resume(getActivity());
                    AppLog.log(TAG, "1");
                    startLoadAdd(R.id.adLayout);
                }
            }
            if (mAdmobAdView != null) {
                AppLog.log(TAG, "2");
                mAdmobAdView.resume();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Fills the banner container in one of two modes chosen by the reload_ad_view pref, and only
     * when online and addLayout has been found.
     */
    public void loadBannerAd() {
        AppLog.log(TAG, "loadBannerAd ||");
        if (AppUtils.isInternetConnected(getActivity()) && addLayout != null) {
            try {
                // Own-AdView mode: a new banner is built only if none exists or the last one
                // failed, so a loaded banner is kept.
                if (AppUtils.getBooleanPref(getActivity(), "reload_ad_view", false)) {
                    if (mAdmobAdView == null || !isAdloaded) {
                        AppLog.log(TAG, "loadBannerAd  IN ||");
                        int random = AppUtils.getRandomAd(getApplicationContext());
                        AppLog.log(TAG, "*** getRandomAd **" + random);
                        loadGoogleBannerAdd(true);
                    }
                } else {
                    // AdHelper mode: the container is cleared, made visible and given the AdHelper
                    // view.
                    AppLog.log(TAG, "AddUtils.getAdView Call");
                    addLayout.removeAllViews();
                    addLayout.setVisibility(View.VISIBLE);
                    addLayout.addView(AdHelper.getAdView(getActivity()));
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Cancels all three banner runnables. In AdHelper mode it also empties the container, and
     * indicatorView chooses GONE, which frees the layout space, over INVISIBLE, which keeps it. In
     * own-AdView mode the container and view stay as they are.
     */
    public void clearAdView(boolean indicatorView) {
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            if (!AppUtils.getBooleanPref(getActivity(), "reload_ad_view", false)) {
                if (addLayout != null) {
                    addLayout.removeAllViews();
                    if (indicatorView) {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }


            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stronger than clearAdView: cancels the runnables, empties and hides the container, destroys
     * the AdHelper ad and the own AdView, and resets isAdloaded, so the next loadBannerAd builds a
     * fresh banner.
     */
    public void removeAd() {
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
            if (addLayout != null) {
                addLayout.removeAllViews();
                if (addLayout.getVisibility() == View.VISIBLE) {
                    addLayout.setVisibility(View.GONE);
                }
            }
            try {
                if (AdHelper.isEnabled(getActivity())) {
                    if (AdHelper.isLoaded(getActivity())) {
                        AdHelper.destroy(getActivity());
                    }
                }
                isAdloaded = false;
                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Central banner step run by the posted runnables; it does nothing offline, and this also ends
     * the waitforloadAD polling loop.
     */
    public void loadAdd() {
        if (AppUtils.isInternetConnected(getActivity())) {
            // Dropping any pending poll first keeps at most one waitforloadAD queued.
            handler.removeCallbacks(waitforloadAD);
            if (AppUtils.getBooleanPref(getActivity(), "reload_ad_view", false)) {
                AppLog.log(TAG, "loadGoogleBannerAdd my00");
                loadBannerAd();
            } else {
                AppLog.log(TAG, "loadGoogleBannerAdd my11");
                // Once the AdHelper ad is loaded it is shown, marked loaded, and hideUnhideAd is
                // rescheduled 3 seconds out; removing the old callback first stops runs from
                // stacking up.
                if (AdHelper.isLoaded(getActivity())) {
                    AppLog.log(TAG, "loadGoogleBannerAdd my22");
                    loadBannerAd();
                    isAdloaded = true;
                    handler.removeCallbacks(hideUnhideAd);
                    handler.postDelayed(hideUnhideAd, 3000);
                } else {
                    // Until the AdHelper ad is ready the container is hidden, a load is asked for
                    // and this method is polled again after 10 ms.
                    AppLog.log(TAG, "loadGoogleBannerAdd my33");
                    isAdloaded = false;
                    if (addLayout != null) {
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            addLayout.setVisibility(View.GONE);
                        }
                    }
                    AdHelper.load(getActivity());
                    handler.postDelayed(waitforloadAD, 10);
                }
            }
        }
    }

    /**
     * Counts a rotation each time a banner is loaded, and when AppUtils allows a rotate ad,
     * restarts the toggle from the visible phase so the banner is hidden for 3 seconds and then
     * shown, or only shown if the rotate_data pref is set.
     */
    public void rotateAd() {
        try {
            AppLog.log(TAG, "rotateAd Call");
            if (addLayout != null && isAdloaded) {
                AppLog.log(TAG, "rotateAd Call with add loaded");
                AppUtils.updateRotateCounter(getActivity());
                if (AppUtils.canShowRotateAd(getActivity())) {
                    isHideUnhideStop(AppUtils.getBooleanPref(getActivity(), "rotate_data", false));
                    AppLog.log(TAG, "canShowRotateAd Now");
                    isHide = false;
                    handler.removeCallbacks(hideUnhideAd);
                    handler.post(hideUnhideAd);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Order: processAd may start an interstitial load, rotateAd updates the rotation, then the
     * activity finishes itself rather than delegating to the superclass.
     */
    public void onBackPressed() {
        processAd();
        rotateAd();
        getActivity().finish();
    }

    /**
     * Each call that passes the ads-allowed, not-ad-free, not-disabled and online gates advances
     * the ad counters, then requests an interstitial when the progress threshold is reached.
     * Exceptions are only logged.
     */
    public void processAd() {
        try {
            if (AppUtils.canShowAds(getActivity())) {
                if (!AppUtils.isAdFree(getActivity())) {
                    if (!AppUtils.isAdDisabled(getActivity())) {
                        if (AppUtils.isInternetConnected(getActivity())) {
                            AppUtils.updateAdCounter(getActivity());
                            // Both counters are updated before the comparison, so the current call
                            // already counts toward the threshold.
                            AppUtils.updateProgressCounter(getActivity());

                            // Same less-or-equal test as LoadGoogleInterstital; with
                            // progress_ad_count = 2, the call that raises ad_counter_progress to 2
                            // starts a load.
                            if (AppUtils.getIntPref(this, "progress_ad_count", 1) <= AppUtils.getIntPref(
                                    this, "ad_counter_progress", 0)) {
                                AppLog.log(TAG, "8586 is in load ads - ");
                                    LoadGoogleInterstital();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Entry point for banners: records the rotate_data pref, finds the container by the given id
     * on first use, and either schedules startLoadAdd or tears the banner down when any ad gate
     * fails.
     */
    public void startLoadAdd(int id) {
        isHideUnhideStop(AppUtils.getBooleanPref(getActivity(), "rotate_data", false));
        if (addLayout == null) {
            addLayout = (LinearLayout) findViewById(id);
            try {
                Build.MODEL.toLowerCase().contains("nexus");
                addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        try {
            if (AppUtils.canShowAds(getActivity())) {
                if (!AppUtils.isAdFree(getActivity())) {
                    if (!AppUtils.isAdDisabled(getActivity())) {
                        if (AppUtils.isInternetConnected(getActivity())) {
                            // Removing before posting keeps at most one startLoadAdd pending when
                            // this method runs several times in a row.
                            handler.removeCallbacks(startLoadAdd);
                            handler.postDelayed(startLoadAdd, 10);
                            return;
                        }
                    }
                }
            }
            // Reached when any gate fails, such as ads disabled or no connection, so the banner
            // and its ads are released.
            removeAd();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Pending runnables are removed before destruction so none runs against this activity
     * afterwards, and the own AdView is destroyed and dropped.
     */
    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
            AppLog.log(TAG, "Desttoy");
            if (mAdmobAdView != null) {
                mAdmobAdView.destroy();
                mAdmobAdView = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Returns this activity, so helpers written for fragment-style code can call getActivity here
     * too.
     */
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Setter for the stop flag read by hideUnhideAd; it takes effect on the next run, not on one
     * already underway.
     */
    public void isHideUnhideStop(boolean isHideUnhideStop) {
        this.isHideUnhideStop = isHideUnhideStop;
    }

    /**
     * Each permission broadcast uses the ACTION_PERMISSION action and differs only by its extra,
     * whose key and value are the same string; receivers tell the three apart by which key is
     * present.
     */
    public void setPermissionmyworkBroadcast() {
        Bundle b = new Bundle();
        b.putString("ACTION_MY_WORK", "ACTION_MY_WORK");

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("ACTION_PERMISSION");
        broadcastIntent.putExtras(b);
        sendBroadcast(broadcastIntent);
    }

    public void setPermissioncameraidesBroadcast() {
        Bundle b = new Bundle();
        b.putString("ACTION_CAMERA", "ACTION_CAMERA");

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("ACTION_PERMISSION");
        broadcastIntent.putExtras(b);
        sendBroadcast(broadcastIntent);
    }

    public void setPermissiongallerysidesBroadcast() {
        Bundle b = new Bundle();
        b.putString("ACTION_GALLERY", "ACTION_GALLERY");

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("ACTION_PERMISSION");
        broadcastIntent.putExtras(b);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Precondition: initProgressDialog must have set progressDialog, otherwise the show call
     * throws and the exception is only logged. With no cached ad the method does nothing, not even
     * showing the dialog.
     */
    public void ShowGoogleAdAfterDelay() {
        try {
            if (googleInterstitialAd != null) {
                progressDialog.show();
                // The wait comes from the PROGRESS_DELAY pref and defaults to 1000 ms.
                int delay = AppUtils.getIntPref(getActivity(), "PROGRESS_DELAY", 1000);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The ad is checked again because another path may have shown or cleared
                        // it during the delay. If it is gone, the dialog is closed and a new load
                        // is requested instead.
                        if (googleInterstitialAd != null && isInterstitialLoaded) {
                            Log.e(TAG, "google show  4");
                            // initProgressDialog dismisses the dialog shown before the delay and
                            // leaves a new, unshown one in progressDialog, so the waiting dialog
                            // vanishes as the ad appears.
                            progressDialog = initProgressDialog();
                            AppLog.log("Tairaru", "here loaded");
                            googleInterstitialAd.show(getActivity());
                            googleInterstitialAd = null;
                            isInterstitialLoaded = false;
                            return;
                        }
                        // The ad was taken by another path during the wait, so the dialog is
                        // closed and a replacement load is asked for.
                        progressDialog.dismiss();
                        LoadGoogleInterstital();
                    }
                }, delay);
                return;
            }
        } catch (Exception aw) {
            AppLog.logException(aw);
        }
    }

    /**
     * Prefetches a native ad into gnativeAd so showOnlynative can show it at once later; nothing
     * is shown here. The ad unit id comes from a pref, falling back to AdIds.nativeId when the
     * pref is absent or null.
     */
    public void loadOnlynative() {
        AppLog.log("TAG", "loadOnlynativemyfr00: " + gnativeAd);
        String test = AppUtils.getStringPref(this, AppConstants.nativeIdKey, AdIds.nativeId);
        String adUnitId = AdIds.nativeId;
        if (test != null) {
            adUnitId = test;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The old ad is destroyed before the reference is replaced, so only the newest
                // native ad is held.
                if (gnativeAd != null) {
                    gnativeAd.destroy();
                }
                gnativeAd = nativeAd;
            }
        });

        // Video in native ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error =
                        String.format(
                                Locale.getDefault(),
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage());
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the prefetched native ad in the frame if there is one; otherwise it loads one straight
     * into the frame through refreshAd when online, or just hides the loading label when offline.
     * The cached ad is not cleared after display, so later calls reuse the same ad.
     */
    public void showOnlynative(FrameLayout fl, TextView tv_loadingads) {
        AppLog.log("TAG", "loadOnlynative11: " + gnativeAd);
        if (gnativeAd != null) {
            AppLog.log("TAG", "loadOnlynative11: " + gnativeAd);
            tv_loadingads.setVisibility(View.GONE);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.natve_populate, fl, false);
            populateNativeAdView(gnativeAd, adView);
            fl.removeAllViews();
            fl.addView(adView);
        } else {
            AppLog.log("TAG", "loadOnlynative22: " + gnativeAd);
            gnativeAd = null;
            if (AppUtils.isInternetConnected(this)) {
                refreshAd(fl, tv_loadingads);
            } else {
                tv_loadingads.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads a native ad and binds it into the given frame when it arrives, also caching it in
     * gnativeAd. On failure only the loading label is hidden and the frame keeps its content.
     */
    public void refreshAd(FrameLayout frameLayout, TextView tv_loadingads) {
        String test = AppUtils.getStringPref(this, AppConstants.nativeIdKey, AdIds.nativeId);
        String adUnitId = AdIds.nativeId;
        if (test != null) {
            adUnitId = test;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (gnativeAd != null) {
                            gnativeAd.destroy();
                        }
                        gnativeAd = nativeAd;
                        // The label is hidden and the frame cleared before the new view is added,
                        // so the frame holds a single native ad.
                        tv_loadingads.setVisibility(View.GONE);
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.natve_populate, frameLayout, false);
                        populateNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error =
                        String.format(
                                Locale.getDefault(),
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage());
                tv_loadingads.setVisibility(View.GONE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset of the native ad into a view inflated from natve_populate, which must
     * contain all the listed ids. Missing optional assets are hidden: INVISIBLE keeps their space,
     * while the icon uses GONE and frees it.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called after every asset view has been filled and registered.
        adView.setNativeAd(nativeAd);

        // Only ads with video content get lifecycle callbacks; the end callback does nothing
        // beyond the superclass.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(
                    new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
        }
    }


    /**
     * Replaces any visible dialog with a new, unshown one and returns it; callers show it when
     * needed. It cannot be cancelled by the user when the rotate_data pref is set.
     */
    public ProgressDialog initProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(AppUtils.getDialogContext(getActivity()));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setTitle("");
        progressDialog.setIndeterminate(true);
        if (AppUtils.getBooleanPref(getActivity(), "rotate_data", false)) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
        }
        return progressDialog;
    }

    /**
     * Equal width and height yield ORIENTATION_SQUARE and report portrait. For example,
     * 1080x1080 and 1080x1920 give portrait, and 1920x1080 gives landscape.
     */
    public int getScreenOrientation() {
        Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else if (getOrient.getWidth() < getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Takes the ImageLoader from AppUtils, initialises it with the default configuration for the
     * application context and resumes it; any failure is only logged and may leave imageLoader
     * unset.
     */
    public void initImageLoader() {
        try {
            imageLoader = AppUtils.getImageLoader(getActivity());
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            imageLoader.resume();
        } catch (Exception aw) {
            AppLog.logException(aw);
        }
    }

    /**
     * Continuation callback for the ad flows: processDirectAd calls it when no ad is shown, and
     * HandleGoogleInters calls it when a shown ad is dismissed or fails to show.
     */
    public interface OnAdsListner {
        void onAdsDismissed();
    }

}
