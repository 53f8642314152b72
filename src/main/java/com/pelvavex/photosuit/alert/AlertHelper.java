package com.pelvavex.photosuit.alert;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;

/**
 * Simple message, alert and app-update dialogs. Nothing is shown on a finishing activity.
 */
public class AlertHelper {

    private static AlertDialog.Builder builder(Activity activity, String msg) {
        return new AlertDialog.Builder(AppUtils.getDialogContext(activity)).setMessage(msg);
    }

    public void showMessage(Activity activity, String msg) {
        if (!activity.isFinishing()) {
            builder(activity, msg).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** OK closes the dialog, and with finishOnOk the activity too. */
    public void showAlert(final Activity activity, String msg, boolean cancelable, final boolean finishOnOk) {
        if (activity.isFinishing()) {
            return;
        }
        builder(activity, msg).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (finishOnOk) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * updateApp 1: the update may be skipped (Update / Later); 2: it must be taken (Update only,
     * not cancelable). Update opens url, or the app's store page when url is empty.
     */
    public void showUpdateDialog(final Activity activity, int updateApp, final String url) {
        if (activity.isFinishing()) {
            return;
        }
        final boolean optional = updateApp != 2;
        AlertDialog.Builder builder = builder(activity, activity.getString(R.string.update_message))
                .setTitle(R.string.app_name)
                .setCancelable(optional)
                .setPositiveButton(R.string.update, (dialog, which) -> {
                    String target = url == null || url.length() == 0
                            ? "market://details?id=" + activity.getPackageName() : url;
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    } catch (RuntimeException e) {
                        AppLog.logException(e);
                    }
                });
        if (optional) {
            builder.setNegativeButton(R.string.later, null);
        }
        builder.show();
    }
}
