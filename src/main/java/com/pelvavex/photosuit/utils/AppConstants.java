package com.pelvavex.photosuit.utils;

import android.os.Environment;

/**
 * Folders, request codes and preference keys shared by the screens.
 */
public final class AppConstants {
    /** The app's external cache folder with a trailing slash, set by StartActivity.onCreate. */
    public static String ROOT_FOLDER;
    /** The app's folder on shared storage: frames unpack here, saved works go to MY_WORKS_FOLDER. */
    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory() + "/Write Name on Photo/";
    /** The folder that saveBitmapToFile writes the finished photos to. */
    public static final String MY_WORKS_FOLDER = STORAGE_ROOT + "My Works/";

    public static final int REQUEST_CAMERA = 501;
    public static final int REQUEST_GALLERY = 502;
    public static final int REQUEST_MY_WORKS = 503;

    public static final String PREF_AD_DISABLED = "ad_disabled";
    public static final String PREF_NO_SERVICE = "no_service";
    public static final String PREF_ADMOB_BANNER = "admob_banner_id";
    public static final String PREF_FB_BANNER = "fb_banner_id";
    public static final String PREF_ADMOB_INTERSTITIAL = "admob_interstitial_id";
    public static final String PREF_FB_INTERSTITIAL = "fb_interstitial_id";
    public static final String nativeIdKey = "admob_native_id";
    /** When true, processDirectAd shows no ad and the caller goes on at once. */
    public static final String skipDirectAdKey = "skip_direct_ad";

    private AppConstants() {
    }
}
