package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.Object.FontModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Static helpers: preferences, device checks, dates, bitmaps, fonts, and the ad gates and
 * counters read by LocalBaseActivity and StartActivity.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String KEY_AD_FREE = "ad_free";
    private static final String KEY_AD_COUNTER_PROGRESS = "ad_counter_progress";
    private static final String KEY_ROTATE_COUNTER = "rotate_counter";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Random RANDOM = new Random();
    private static Typeface typeface;

    private AppUtils() {
    }

    /** The app's default SharedPreferences file. */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getIntPref(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void setIntPref(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static String getStringPref(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static void setStringPref(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void setBooleanPref(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    private static void increment(Context ctx, String key) {
        setIntPref(ctx, key, getIntPref(ctx, key, 0) + 1);
    }

    @SuppressWarnings("deprecation")
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isCameraAvailable(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isAppInstalled(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed version code, or 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
            return 0;
        }
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /** The app's text face, assets/fonts/DejaVuSans.ttf, or the default face when it is missing. */
    public static Typeface getTypeface(Context ctx) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/DejaVuSans.ttf");
            } catch (RuntimeException e) {
                AppLog.logException(e);
                return Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    /** Dialogs are built on the context they are given. */
    public static Context getDialogContext(Context ctx) {
        return ctx;
    }

    /** The shared Universal Image Loader; the caller initialises and resumes it. */
    public static ImageLoader getImageLoader(Context ctx) {
        return ImageLoader.getInstance();
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** Rewrites a date from one pattern to another, e.g. "31-12-2016" to "2016-12-31"; "" when unreadable. */
    public static String convertDate(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException | RuntimeException e) {
            AppLog.logException(e);
            return "";
        }
    }

    /** Whole days from a to b, both yyyy-MM-dd (negative when b is earlier); 0 when unreadable. */
    public static int daysBetween(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (int) ((format.parse(b).getTime() - format.parse(a).getTime()) / DAY_MS);
        } catch (ParseException | RuntimeException e) {
            AppLog.logException(e);
            return 0;
        }
    }

    /** Draws the view as the screen shows it, colour filters included; null when it has no size. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * Writes a temporary PNG, cache/edits/<name>.png, and returns its "file://" URI; null on failure.
     * Not in cache/ itself: the image loader's disk cache is that folder, and clearing it deletes its files.
     */
    public static String saveBitmap(Context ctx, Bitmap bitmap, String name) {
        File dir = new File(ctx.getCacheDir(), "edits");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? "file://" + file.getAbsolutePath() : null;
    }

    /**
     * Saves the finished work into MY_WORKS_FOLDER as <name>.png when type is "png", else as
     * <name>.jpg, and returns the plain path; null on failure.
     */
    public static String saveBitmapToFile(Context ctx, Bitmap bitmap, String name, int quality, String type) {
        File dir = new File(AppConstants.MY_WORKS_FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AppLog.logWarning(TAG, "cannot create " + dir);
            return null;
        }
        boolean png = "png".equalsIgnoreCase(type);
        File file = new File(dir, name + (png ? ".png" : ".jpg"));
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return writeBitmap(bitmap, file, format, quality) ? file.getAbsolutePath() : null;
    }

    /** Clears the image loader's memory cache, when the loader is set up. */
    public static void clearCaches() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }

    /** The running application, from the framework, for callers that pass no context. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * Keeps the fonts whose asset "fonts/<name>" exists, with font set to that asset path, and
     * returns the same list. When no application is known the names are only turned into paths.
     */
    public static ArrayList<FontModel> prepareFontList(ArrayList<FontModel> list) {
        Context ctx = appContext();
        AssetManager assets = ctx == null ? null : ctx.getAssets();
        for (Iterator<FontModel> it = list.iterator(); it.hasNext(); ) {
            FontModel model = it.next();
            String path = "fonts/" + model.font;
            if (assets == null || assetExists(assets, path)) {
                model.font = path;
            } else {
                it.remove();
            }
        }
        return list;
    }

    private static boolean assetExists(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Creates the app's folders on shared storage; without storage access this does nothing. */
    public static void initSettings() {
        if (!new File(AppConstants.MY_WORKS_FOLDER).mkdirs()) {
            AppLog.log(TAG, "folders not created (present, or no storage access)");
        }
    }

    /** Remembers whether the storage permission still has to be asked for. */
    public static void resetPermissionState(Context ctx, boolean needed) {
        setBooleanPref(ctx, "permission_needed", needed);
    }

    /** True once show_ad_after_days days have passed since last_user_ad_update_date (dd-MM-yyyy). */
    public static boolean canShowAds(Context ctx) {
        String today = formatDate(System.currentTimeMillis(), "dd-MM-yyyy");
        String first = getStringPref(ctx, "last_user_ad_update_date", today);
        int days = daysBetween(convertDate(first, "dd-MM-yyyy", "yyyy-MM-dd"), convertDate(today, "dd-MM-yyyy", "yyyy-MM-dd"));
        return days >= getIntPref(ctx, "show_ad_after_days", 0);
    }

    /** A purchased ad-free state; nothing in the app sets it yet, so it stays false. */
    public static boolean isAdFree(Context ctx) {
        return getBooleanPref(ctx, KEY_AD_FREE, false);
    }

    /** Ads switched off by the server (disabled_ad). */
    public static boolean isAdDisabled(Context ctx) {
        return getBooleanPref(ctx, AppConstants.PREF_AD_DISABLED, false);
    }

    /** Every ad gate but the network: past the waiting days, not ad-free, not disabled. */
    public static boolean isAdAllowed(Context ctx) {
        return canShowAds(ctx) && !isAdFree(ctx) && !isAdDisabled(ctx);
    }

    /** 1 (Google) or 2 (Facebook), drawn by google_ad_ratio : facebook_ad_ratio (defaults 100 : 0). */
    public static int getRandomAd(Context ctx) {
        int google = Math.max(0, getIntPref(ctx, "google_ad_ratio", 100));
        int facebook = Math.max(0, getIntPref(ctx, "facebook_ad_ratio", 0));
        if (facebook == 0) {
            return 1;
        }
        return RANDOM.nextInt(google + facebook) < google ? 1 : 2;
    }

    /** Counts ad-qualifying actions since the last main button press (Common_Counter). */
    public static void updateAdCounter(Context ctx) {
        increment(ctx, "Common_Counter");
    }

    /** Counts actions towards the next interstitial (ad_counter_progress against progress_ad_count). */
    public static void updateProgressCounter(Context ctx) {
        increment(ctx, KEY_AD_COUNTER_PROGRESS);
    }

    public static void updateRotateCounter(Context ctx) {
        increment(ctx, KEY_ROTATE_COUNTER);
    }

    /** True on every rotate_position-th (default 7th) counted rotation. */
    public static boolean canShowRotateAd(Context ctx) {
        int position = getIntPref(ctx, "rotate_position", 7);
        return position > 0 && getIntPref(ctx, KEY_ROTATE_COUNTER, 0) % position == 0;
    }

    /** Counts main button presses (session_counter). */
    public static void updateCounter(Context ctx) {
        increment(ctx, "session_counter");
    }

    public static void onInterstitialRequest(Context ctx) {
        AppLog.log(TAG, "interstitial requested at progress " + getIntPref(ctx, KEY_AD_COUNTER_PROGRESS, 0));
    }

    /** A closed interstitial restarts the progress count. */
    public static void onInterstitialClosed(Context ctx) {
        setIntPref(ctx, KEY_AD_COUNTER_PROGRESS, 0);
    }

    public static void onBannerRequest(Context ctx) {
        AppLog.log(TAG, "banner requested");
    }
}
