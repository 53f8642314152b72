package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pelvavex.photosuit.R;

import java.io.File;

/**
 * Ad unit ids (the server's values replace them) and the store and share intents. Every intent
 * is started for result REQUEST_STORE, so StartActivity clears its progress and re-checks the
 * configuration when the user comes back.
 */
public final class AdIds {
    public static final int REQUEST_STORE = 111;
    /** Placeholder units until the configuration server sends the real ones. */
    public static String admobBannerId = "stand-in-banner";
    public static String admobInterstitialId = "stand-in-interstitial";
    public static String nativeId = "stand-in-native";
    public static String fbBannerId = "";
    public static String fbInterstitialId = "";

    private AdIds() {
    }

    /** Opens the store page of the app with the given package. */
    public static void openAppPage(Activity activity, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        activity.startActivityForResult(intent, REQUEST_STORE);
    }

    public static void rateApp(Activity activity) {
        openAppPage(activity, activity.getPackageName());
    }

    /** Opens the developer's page in the store. */
    public static void openMoreApps(Activity activity) {
        Uri uri = Uri.parse("market://search?q=pub:" + activity.getString(R.string.developer_name));
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_STORE);
    }

    /** Shares the app's store link as text through a chooser. */
    public static void shareApp(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + ": https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        activity.startActivityForResult(Intent.createChooser(intent, name), REQUEST_STORE);
    }

    /** An image share of the saved file (a plain path or a "file://" URI) through FileProvider. */
    private static Intent imageIntent(Activity activity, String path, String title) {
        String plain = path.startsWith("file://") ? path.substring("file://".length()) : path;
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(plain));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Shares the saved photo straight to one app, e.g. "com.whatsapp". */
    public static void shareToApp(Activity activity, String path, String title, String pkg) {
        Intent intent = imageIntent(activity, path, title);
        intent.setPackage(pkg);
        activity.startActivityForResult(intent, REQUEST_STORE);
    }

    /** Shares the saved photo through the system chooser. */
    public static void shareToAny(Activity activity, String path, String title) {
        activity.startActivityForResult(Intent.createChooser(imageIntent(activity, path, title), title), REQUEST_STORE);
    }
}
