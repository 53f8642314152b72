/*
 * Runs the app's home screen. The gallery, camera and my-works buttons pass through permission
 * checks, then to an image picker, and the picked picture goes on to DashActivity. On creation it
 * records screen and launch data, schedules a review prompt and posts a metadata request.
 * MyUpdateAppDataResponseHandler stores the returned ad ids, delays and flags in preferences,
 * caches the raw JSON, and then calls DisplayMoreAppsData so the three flipping promotion strips
 * are rebuilt from that cache. Shared fields link the steps: fileUri carries the chosen picture
 * from onActivityResult to Crop_Image, and addData1..3 are the padded strip lists that both the
 * adapters and the flip click listeners index. Runnables posted on the inherited handler drive
 * auto-flipping and the delayed checks, and onDestroy removes them.
 */
package com.pelvavex.photosuit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.flipViewAds.FlipView;
import com.android.objects.AddData;
import com.android.objects.ResponceData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvavex.photosuit.flip.FlipAdapter;
import com.pelvavex.photosuit.flip.OverFlipMode;
import com.pelvavex.photosuit.api.ApiRequests;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvavex.photosuit.utils.AdHelper;
import com.pelvavex.photosuit.utils.AdIds;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.CrashHandler;
import com.pelvavex.photosuit.utils.ExitHelper;
import com.pelvavex.photosuit.utils.UriPathResolver;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StartActivity extends LocalBaseActivity {

    private static final int LIMIT = 1;
    /**
     * Picture file waiting to go to the dashboard. Image_From_Camera sets it to the capture target
     * before launching the camera. The gallery branch of onActivityResult sets it to null and then
     * to the resolved path. Crop_Image reads it and acts only if the file exists on disk.
     */
    File fileUri;
    /**
     * Built once in onCreate from the back_dialog layout. showExitDialog sizes it to full width
     * and binds its yes, no and close buttons; yes finishes the activity and the other two only
     * dismiss it.
     */
    Dialog dialog;
    LinearLayout lv_moraapps;
    /**
     * Counts back presses since the last onResume, which sets it to 0. onBackPressed exits when
     * the count is already 1, so two presses in a row leave the app and a single press only shows
     * a toast.
     */
    int cout = 0;
    private String TAG = "SplashActivity";
    private LinearLayout lyStart, lyIdeas, lymywork;
    private ImageView img_splash_logo;
    private TextView tvpolicy;
    private LinearLayout lnbacklayout;
    private LinearLayout ll_default_ads, ll_ads;
    private FlipView flip_view1;
    private FlipAdapter mAdapter1;
    private FlipView flip_view2;
    private FlipAdapter mAdapter2;
    private FlipView flip_view3;
    private FlipAdapter mAdapter3;
    private ImageView img_moreapps_1, img_moreapps_2, img_moreapps_3;
    private TextView txt_moreapps_1, txt_moreapps_2, txt_moreapps_3;
    /**
     * Set by DisplayMoreAppsData from the cached updateappdata preference and read by
     * strApkdialog. The network handler parses into its own local variable with the same name and
     * never assigns this field.
     */
    private ResponceData responceData;
    private Dialog materialDialog;
    /**
     * Full promotion list taken from the cached metadata; SplitArray deals it out into
     * addData1..3.
     */
    public ArrayList<AddData> addDatas = new ArrayList<AddData>();
    /**
     * Lets onResume replay a pending update dialog only on the first resume of this activity
     * instance; it is cleared before the preference is checked.
     */
    boolean showUpdateDialog = true;

    /**
     * Flips strip one ahead by one page and then re-posts itself, so it repeats until onDestroy
     * removes it. The delay is read from FLIP_ADS_DELAY on every turn, 5000 ms when unset, so a
     * new value stored by the response handler takes effect on the next flip. autoScroll2 and
     * autoScroll3 do the same for the other two strips.
     */
    Runnable autoScroll1 = new Runnable() {
        public void run() {
            flip_view1.smoothFlipTo(flip_view1.getCurrentPage() + 1);
            handler.postDelayed(autoScroll1, AppUtils.getIntPref(getActivity(), "FLIP_ADS_DELAY", 5000));
        }
    };
    Runnable autoScroll2 = new Runnable() {
        public void run() {
            flip_view2.smoothFlipTo(flip_view2.getCurrentPage() + 1);
            handler.postDelayed(autoScroll2, AppUtils.getIntPref(getActivity(), "FLIP_ADS_DELAY", 5000));
        }
    };
    Runnable autoScroll3 = new Runnable() {
        public void run() {
            flip_view3.smoothFlipTo(flip_view3.getCurrentPage() + 1);
            handler.postDelayed(autoScroll3, AppUtils.getIntPref(getActivity(), "FLIP_ADS_DELAY", 5000));
        }
    };
    /**
     * Handles taps on the three fixed promotion images and their captions. DisplayMoreAppsData
     * stores the target package name in each view's tag. processAd and rotateAd run before the tag
     * check, so they run even when the tap ends up doing nothing.
     */
    View.OnClickListener mOnClickMoreAppsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            processAd();
            rotateAd();
            try {
                // Cancels a pending review prompt so it does not appear on top of the store page
                // this tap is about to open.
                handler.removeCallbacks(showRateUsDialog);
            } catch (Exception e) {
                AppLog.logException(e);
            }
            String packageName = (String) v.getTag();
            // A view with no tag returns here. This is the case for the placeholder entries that
            // DisplayMoreAppsData(true) shows before any package name has been assigned.
            if (packageName == null || packageName.length() == 0) {
                return;
            }
            if (!AppUtils.isInternetConnected(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            // All three branches make the same call. The comparison only makes sure the tap came
            // from one of the six views this listener was registered on.
            if (v == img_moreapps_1 || v == txt_moreapps_1) {
                try {
                    AdIds.openAppPage(getActivity(), packageName);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else if (v == img_moreapps_2 || v == txt_moreapps_2) {
                try {
                    AdIds.openAppPage(getActivity(), packageName);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else if (v == img_moreapps_3 || v == txt_moreapps_3) {
                try {
                    AdIds.openAppPage(getActivity(), packageName);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }

    };
    // mOnClickListener list for getting the click state of the view
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each tap on a main button first gives the ad logic a turn and cancels the pending
            // review prompt. It also sets Common_Counter to 0 and then calls
            // AppUtils.updateCounter, in that order.
            processAd();
            rotateAd();
            try {
                handler.removeCallbacks(showRateUsDialog);
                AppUtils.setIntPref(getActivity(), "Common_Counter", 0);
                AppUtils.updateCounter(getActivity());
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // lyStart goes to the gallery flow, lyIdeas to the camera flow and lymywork to the
            // saved-works screen.
            if (v == lyStart) {

                OnClickGallery();

            } else if (v == lyIdeas) {
                // The camera check runs before any permission handling, so a device without a
                // camera never sees a permission request from this button.
                if (!AppUtils.isCameraAvailable(getActivity())) {
                    alert.showMessage(getActivity(), getString(R.string.camera_not_found));
                    return;
                }
                OnClickCamera();

            } else if (v == lymywork) {

                OnClickMyWorks();

            }
        }
    };
    /**
     * frameRootFolder and UnZiproot get the same path and Ziproot adds ".zip", all set in
     * COPYAZIP's onPreExecute. With ROOT_FOLDER "/c/" they become "/c/practice" and
     * "/c/practice.zip". extractZIP reads UnZiproot and Ziproot, so it needs COPYAZIP to have run
     * first.
     */
    String frameRootFolder;
    private String filename = "practice";
    String UnZiproot;
    String Ziproot;
    private File audioFroot;
    private LinearLayout addLayoutdialog;

    /**
     * One list per flip strip. DisplayMoreAppsData replaces each one with its padded copy and
     * gives that same list to the adapter. The flip click listeners index these fields with the
     * adapter position, so the field and the adapter data must stay the same list.
     */
    ArrayList<AddData> addData1 = new ArrayList<AddData>();
    ArrayList<AddData> addData2 = new ArrayList<AddData>();
    ArrayList<AddData> addData3 = new ArrayList<AddData>();
    /**
     * An app_open_count of -1 means the user opted out through onClickRateUs, and nothing is
     * shown. Otherwise the prompt appears when the device is online and the open count has reached
     * rate_us_count, which defaults to 0. For example, with rate_us_count 5 the prompt first shows
     * on the fifth launch and on every later one.
     */
    Runnable showRateUsDialog = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.getIntPref(getActivity(), "app_open_count", 0) == -1)
                return;

            if (AppUtils.isInternetConnected(getActivity())) {
                if (AppUtils.getIntPref(getActivity(), "app_open_count", 0) >= AppUtils
                        .getIntPref(getActivity(), "rate_us_count", 0)) {
                    rateusDialog();
                }

            }
        }
    };
    /**
     * Number of promotion strips used as the modulus in SplitArray. Only remainders 0, 1 and 2 are
     * collected, so with a larger value the items at other remainders are dropped.
     */
    int adsCount = 3;
    List<Integer> AdsRandomPosition = new ArrayList<Integer>();
    /**
     * Becomes true as soon as Start_Dashboard is called. After that, update and no-service results
     * are not shown here; they are sent 4000 ms later as a local broadcast that carries the raw
     * response.
     */
    boolean isStartApp = false;
    /**
     * Requests fresh metadata only while connected. onCreate posts it at once, and
     * onActivityResult posts it again 2000 ms after the user comes back from a store page.
     */
    Runnable checkConnection = new Runnable() {

        @Override
        public void run() {
            if (AppUtils.isInternetConnected(getActivity())) {
                UpdateAppData();
            }
        }
    };
    /**
     * Resumes an action once a permission is granted. The extra key on an ACTION_PERMISSION intent
     * picks which one, and the checks run in order, so my-work wins if several keys are present.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver bc = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_PERMISSION")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("ACTION_MY_WORK")) {
                        AppLog.log(TAG, "permission_granted_000");
                        OnClickMyWorks();
                    } else if (bundle.containsKey("ACTION_CAMERA")) {
                        AppLog.log(TAG, "permission_granted_000");
                        OnClickCamera();
                    } else if (bundle.containsKey("ACTION_GALLERY")) {
                        AppLog.log(TAG, "permission_granted_000");
                        OnClickGallery();
                    }
                }
            }
        }
    };

    /**
     * Chains three steps across threads. onPreExecute runs on the UI thread, sets the path fields
     * and creates the target folder. doInBackground copies the bundled assets, and onPostExecute
     * starts extractZIP. The progress shown here stays on until extractZIP's onPostExecute turns
     * it off.
     */
    private void COPYAZIP() {
        AsyncTask<Void, String, Void> CopyAssetAsync = new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true);

                frameRootFolder = AppConstants.ROOT_FOLDER + filename;
                UnZiproot = AppConstants.ROOT_FOLDER + filename;
                Ziproot = AppConstants.ROOT_FOLDER + filename + ".zip";
                audioFroot = new File(frameRootFolder);

                if (!audioFroot.exists()) {
                    audioFroot.mkdirs();
                }

            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // A copy failure is only logged, so onPostExecute still starts the extraction.
                    CopyAssets();
                } catch (Exception e) {
                    AppLog.logException(e);
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                extractZIP();


            }

            @Override
            protected void onProgressUpdate(String... output) {
                super.onProgressUpdate(output);

            }
        };
        CopyAssetAsync.execute();
    }

    /**
     * Copies each file under the asset folder "practice" into ROOT_FOLDER under the same name,
     * overwriting any existing file. A failure on one file is logged and the loop goes on with the
     * next. A bundled practice.zip therefore ends up at the path held in Ziproot.
     */
    private void CopyAssets() {
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list("practice");
        } catch (IOException e) {
            AppLog.log("tag", e.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("practice/" + filename);

                AppLog.log(TAG, "assets Path : practice/" + filename);
                out = new FileOutputStream(AppConstants.ROOT_FOLDER + filename);
                AppLog.log(TAG, "Storage Path: " + AppConstants.ROOT_FOLDER + filename);

                // copyFile does not close either stream, so both are closed here once the copy
                // finishes; out is flushed before it is closed.
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (Exception e) {
                AppLog.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Deals items round-robin by index. With seven items (indexes 0 to 6), addData1 gets 0, 3 and
     * 6, addData2 gets 1 and 4, and addData3 gets 2 and 5. The lists are cleared first, so earlier
     * contents never mix in.
     */
    private void SplitArray(ArrayList<AddData> arrayList) {
        addData1.clear();
        addData2.clear();
        addData3.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i % adsCount == 0)
                addData1.add(arrayList.get(i));
            if (i % adsCount == 1)
                addData2.add(arrayList.get(i));
            if (i % adsCount == 2)
                addData3.add(arrayList.get(i));
        }
    }

    /**
     * Sends the chosen picture path to DashActivity with request code 9824, but only after
     * processDirectAd reports the ad dismissed. A null or empty path shows the missing-picture
     * message instead. onActivityResult finishes the whole task when the dashboard returns
     * RESULT_OK.
     */
    private void Start_Dashboard(String org_path) {
        if (org_path == null || org_path.length() == 0) {
            alert.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
        AppLog.log(TAG, "cropp_path::" + org_path);
        // Set before the ad is shown, so update results that arrive during the ad already take the
        // broadcast path.
        isStartApp = true;
        final Intent frontend = new Intent(getActivity(), DashActivity.class);
        frontend.putExtra("image_uri", org_path);
        processDirectAd(getActivity(), new OnAdsListner() {

            @Override
            public void onAdsDismissed() {
                startActivityForResult(frontend, 9824);
            }
        });
    }

    /**
     * Streams in 1 KB blocks until read returns -1. A short final read is written with its real
     * length, so no stale buffer bytes are copied.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Context.unregisterReceiver throws when the receiver is not registered, for example after
     * registerReceiver failed in initBroadcastReceiver, so the exception is caught and logged.
     */
    private void destroyBroadcastReceiver() {
        try {
            unregisterReceiver(bc);
        } catch (Exception e) {
            AppLog.log(TAG, "Exception in bc 2- " + e.getMessage());
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then cancels it and drops the reference, so a
     * second call does nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (this.materialDialog != null) {
                if (this.materialDialog.isShowing()) {
                    this.materialDialog.dismiss();
                }
                this.materialDialog.cancel();
                this.materialDialog = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sets notification_open to 1 when the launch intent carries notify_open and to 0 when it
     * carries other extras. With no extras at all the stored value stays as it was.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notify_open")) {
                AppUtils.setIntPref(getActivity(), "notification_open", 1);
            } else {
                AppUtils.setIntPref(getActivity(), "notification_open", 0);
            }
        }
    }

    /**
     * Opens the camera only when requestPermission returns true. Any exception is logged and the
     * tap does nothing.
     */
    private void getcamrelias() {
        try {
            boolean isContinue = requestPermission();
            if (isContinue) {
                Image_From_Camera();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    private void initBroadcastReceiver() {
        try {
            registerReceiver(bc, new IntentFilter("ACTION_PERMISSION"));
        } catch (Exception e) {
            AppLog.log(TAG, "Exception in bc 1- " + e.getMessage());
        }
    }

    private void openMyworks() {
        try {
            final Intent in = new Intent(getActivity(), MyWorksActivity.class);
            processDirectAd(getActivity(), new OnAdsListner() {

                @Override
                public void onAdsDismissed() {
                    startActivityForResult(in, AppConstants.REQUEST_MY_WORKS);
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Asks for a different permission set depending on the platform level. API 33 and above asks
     * for CAMERA and READ_MEDIA_IMAGES, and older levels ask for CAMERA plus external storage read
     * and write. When some permissions are denied but none permanently, the listener calls
     * requestPermission again so the system asks once more. A permanent denial stops the asking.
     */
    private boolean requestPermission() {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals, but still needs to write the result.
        boolean[] isContinue = new boolean[1];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            Dexter.withContext(this).withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                isContinue[0] = true;
                            } else {
                                if (!report.isAnyPermissionPermanentlyDenied()) {
                                    requestPermission();
                                }
                                isContinue[0] = false;
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        }
                    }).check();
        } else {
            Dexter.withContext(this).withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                isContinue[0] = true;
                            } else {
                                if (!report.isAnyPermissionPermanentlyDenied()) {
                                    requestPermission();
                                }
                                isContinue[0] = false;
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        }
                    }).check();
        }


        return isContinue[0];
    }


    /**
     * The ad container inside the dialog is shown only when ads are not disabled by the server
     * flag and the device is online. The dismiss listener hides lnbacklayout on API 23 and above
     * whichever button closed the dialog.
     */
    private void showExitDialog() {
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        addLayoutdialog = (LinearLayout) dialog.findViewById(R.id.adLayout);
        ImageView btnclosedilaog = dialog.findViewById(R.id.iv_close_dialog);
        AppLog.log(TAG, "showExitDialog: " + AppUtils.getBooleanPref(getActivity(), AppConstants.PREF_AD_DISABLED, false));
        if (!AppUtils.getBooleanPref(getActivity(), AppConstants.PREF_AD_DISABLED, false) && AppUtils.isInternetConnected(getApplicationContext())) {
            addLayoutdialog.setVisibility(View.VISIBLE);
        } else {
            addLayoutdialog.setVisibility(View.GONE);
        }


        Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
        Button btnno = (Button) dialog.findViewById(R.id.btnno);

        // The chosen ad type is only logged here.
        int adType = AppUtils.getRandomAd(getApplicationContext());
        AppLog.log(TAG, "*** getRandomAd **" + adType);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnclosedilaog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    lnbacklayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the responceData field, so it must run after DisplayMoreAppsData has filled it;
     * onCreate calls the two in that order. An update applies when update_app is 1 or 2 and the
     * server's current_version_code is above the installed one, for example 12 against 10. Before
     * the dashboard has opened, the dialog shows now and isshowupdateDialog is stored so onResume
     * can show it again later.
     */
    private void strApkdialog() {
        if (responceData != null)
            if (responceData.statuscode == 1 || responceData.statuscode == 2) {
                // The cached raw JSON is what gets broadcast, not the parsed object.
                final String response = AppUtils.getStringPref(getActivity(), "updateappdata", "");
                if (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) {
                    if (responceData.meta_values.current_version_code > AppUtils.getVersionCode(getActivity())) {
                        if (isStartApp) {
                            try {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AppLog.log(TAG, "UpdateAppData Call:" + response);
                                            Bundle bundle = new Bundle();
                                            // Receivers must use the same strings: the action is
                                            // the package name plus ".UPDATE_ACTION" and the extra
                                            // key is the package name plus ".SPLASH_DATA".
                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.setBooleanPref(getActivity(), "isshowupdateDialog", true);
                            alert.showUpdateDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                        }
                    }

                }
            }
    }

    /**
     * Passes the absolute path of fileUri to Start_Dashboard only when the file exists. A null
     * fileUri, as left by an unresolvable gallery pick, or a camera target that was never written,
     * shows the missing-picture message instead.
     */
    public void Crop_Image() {
        if (fileUri != null && fileUri.exists()) {
            String file_path = fileUri.getAbsolutePath();
            AppLog.log(TAG, "file_path::" + file_path);
            Start_Dashboard(file_path);
        } else {
            alert.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Chooses among three displays. When online, with cached metadata whose statuscode is 1 or 2
     * and with all three split lists non-empty, the flip strips are built. Any other online case
     * with cached data, and the offline case, show the fixed entries with package tags. When
     * online with nothing cached, isDefault true shows untagged placeholders and false shows the
     * fixed entries.
     */
    public void DisplayMoreAppsData(boolean isDefault) {
        if (AppUtils.isInternetConnected(getActivity())) {
            if (AppUtils.getStringPref(getActivity(), "updateappdata", "").length() != 0) {
                String response = AppUtils.getStringPref(getActivity(), "updateappdata", "");
                Type responseType = new TypeToken<ResponceData>() {
                }.getType();
                responceData = new Gson().fromJson(response, responseType);
                if (responceData != null && (responceData.statuscode == 1 || responceData.statuscode == 2)) {
                    try {
                        addDatas.clear();
                        // If meta_values is missing, the exception is logged, SplitArray is
                        // skipped and addData1..3 keep whatever they held before.
                        addDatas.addAll(responceData.meta_values.addDatas);

                        SplitArray(addDatas);
                    } catch (Exception e) {
                        AppLog.logError(getActivity(), TAG, e);
                    }
                    // Each list must be non-empty, which needs at least three items. With two
                    // items addData3 stays empty and the fixed entries are shown instead.
                    if (addData1 != null && !addData1.isEmpty() && addData2 != null && !addData2.isEmpty() && addData3 != null && !addData3.isEmpty()) {
                        ll_default_ads.setVisibility(View.GONE);
                        ll_ads.setVisibility(View.VISIBLE);
                        // The padded list replaces the field itself, so the click listener's
                        // position lookup reads the same list the adapter shows.
                        addData1 = infiniteSize(addData1);
                        AppLog.log(TAG, "addData1=> " + addData1.size());
                        mAdapter1 = new FlipAdapter(this, imageLoader);
                        mAdapter1.setData(addData1);
                        flip_view1.setAdapter(mAdapter1);
                        AppLog.log(TAG, "addData1:- " + addData1.size());

                        addData2 = infiniteSize(addData2);
                        AppLog.log(TAG, "addData2=> " + addData2.size());
                        mAdapter2 = new FlipAdapter(this, imageLoader);
                        mAdapter2.setData(addData2);
                        flip_view2.setAdapter(mAdapter2);
                        AppLog.log(TAG, "addData2:- " + addData2.size());

                        addData3 = infiniteSize(addData3);
                        AppLog.log(TAG, "addData3=> " + addData3.size());
                        mAdapter3 = new FlipAdapter(this, imageLoader);
                        mAdapter3.setData(addData3);
                        flip_view3.setAdapter(mAdapter3);
                        AppLog.log(TAG, "addData3:- " + addData3.size());

                        // The first flips are staggered at 3, 5 and 7 seconds; after that each
                        // runnable re-posts itself using FLIP_ADS_DELAY.
                        handler.postDelayed(autoScroll1, 3000);
                        handler.postDelayed(autoScroll2, 5000);
                        handler.postDelayed(autoScroll3, 7000);
                    } else {
                        ll_default_ads.setVisibility(View.VISIBLE);
                        ll_ads.setVisibility(View.GONE);
                        img_moreapps_1.setImageResource(R.drawable.app_image_1);
                        img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
                        txt_moreapps_1.setText(R.string.moreapps_1);
                        txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

                        img_moreapps_2.setImageResource(R.drawable.app_image_2);
                        img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
                        txt_moreapps_2.setText(R.string.moreapps_2);
                        txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

                        img_moreapps_3.setImageResource(R.drawable.app_image_3);
                        img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                        txt_moreapps_3.setText(R.string.moreapps_3);
                        txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                    }


                } else {
                    ll_default_ads.setVisibility(View.VISIBLE);
                    ll_ads.setVisibility(View.GONE);
                    img_moreapps_1.setImageResource(R.drawable.app_image_1);
                    img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
                    txt_moreapps_1.setText(R.string.moreapps_1);
                    txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

                    img_moreapps_2.setImageResource(R.drawable.app_image_2);
                    img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
                    txt_moreapps_2.setText(R.string.moreapps_2);
                    txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

                    img_moreapps_3.setImageResource(R.drawable.app_image_3);
                    img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                    txt_moreapps_3.setText(R.string.moreapps_3);
                    txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                }
            } else {
                ll_default_ads.setVisibility(View.VISIBLE);
                ll_ads.setVisibility(View.GONE);
                // The placeholders get no tags, so mOnClickMoreAppsListener ignores taps on them
                // until a later call assigns package names.
                if (isDefault) {
                    img_moreapps_1.setImageResource(R.drawable.app_image_default);
                    txt_moreapps_1.setText(R.string.moreapps_default);

                    img_moreapps_2.setImageResource(R.drawable.app_image_default);
                    txt_moreapps_2.setText(R.string.moreapps_default);

                    img_moreapps_3.setImageResource(R.drawable.app_image_default);
                    txt_moreapps_3.setText(R.string.moreapps_default);
                } else {
                    img_moreapps_1.setImageResource(R.drawable.app_image_1);
                    img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
                    txt_moreapps_1.setText(R.string.moreapps_1);
                    txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

                    img_moreapps_2.setImageResource(R.drawable.app_image_2);
                    img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
                    txt_moreapps_2.setText(R.string.moreapps_2);
                    txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

                    img_moreapps_3.setImageResource(R.drawable.app_image_3);
                    img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                    txt_moreapps_3.setText(R.string.moreapps_3);
                    txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
                }
            }
        } else {
            ll_default_ads.setVisibility(View.VISIBLE);
            ll_ads.setVisibility(View.GONE);
            img_moreapps_1.setImageResource(R.drawable.app_image_1);
            img_moreapps_1.setTag(getString(R.string.moreapps_package_1));
            txt_moreapps_1.setText(R.string.moreapps_1);
            txt_moreapps_1.setTag(getString(R.string.moreapps_package_1));

            img_moreapps_2.setImageResource(R.drawable.app_image_2);
            img_moreapps_2.setTag(getString(R.string.moreapps_package_2));
            txt_moreapps_2.setText(R.string.moreapps_2);
            txt_moreapps_2.setTag(getString(R.string.moreapps_package_2));

            img_moreapps_3.setImageResource(R.drawable.app_image_3);
            img_moreapps_3.setTag(getString(R.string.moreapps_package_3));
            txt_moreapps_3.setText(R.string.moreapps_3);
            txt_moreapps_3.setTag(getString(R.string.moreapps_package_3));
        }

    }

    /**
     * The capture target goes in the app's files directory, named by the current time in
     * milliseconds plus ".jpg". On API 24 and above it is passed as a FileProvider content Uri
     * with authority packageName + ".provider" and read and write grants; older levels pass a
     * plain file Uri. The intent starts with request code 191 only if some app can handle it.
     */
    public void Image_From_Camera() {
        try {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            AppLog.log(TAG, "Image_From_Camera: " + getCacheDir() + "\n" + getFilesDir() + "\n" + getExternalCacheDir());
            fileUri = new File(getFilesDir() + File.separator + new Date().getTime() + ".jpg");

            if (i.resolveActivity(getPackageManager()) != null && fileUri != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    AppLog.log(TAG, "SDK >= N 24");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", fileUri);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    AppLog.log(TAG, "SDK: " + Build.VERSION.SDK_INT);
                    photoURI = Uri.fromFile(fileUri);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                startActivityForResult(i, 191);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Opens the system content picker for any image type with request code 292. The progress
     * turned on here is turned off at the start of onActivityResult, whatever the result.
     */
    public void Image_From_Gallery() {

        try {
            setProgress(true);
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            // setFlags replaces all existing flags on the intent rather than adding to them.
            i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(i, 292);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * On API 33 and above it uses the canReadWritePermission2 and openReadWritePermissionDialog2
     * pair, and below that the other pair. When access is missing it opens the dialog with
     * REQUEST_CAMERA instead of continuing; an ACTION_PERMISSION broadcast with ACTION_CAMERA
     * later calls this method again.
     */
    public void OnClickCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!canReadWritePermission2()) {
                openReadWritePermissionDialog2(AppConstants.REQUEST_CAMERA);
            } else {
                getcamrelias();
            }
        } else {
            if (!canReadWritePermission()) {
                openReadWritePermissionDialog(AppConstants.REQUEST_CAMERA);
            } else {
                getcamrelias();
            }
        }
    }

    /**
     * Works like OnClickCamera but with REQUEST_GALLERY. On success it opens the picker directly,
     * with no second runtime permission request.
     */
    public void OnClickGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!canReadWritePermission2()) {
                openReadWritePermissionDialog2(AppConstants.REQUEST_GALLERY);
            } else {
                try {
                    Image_From_Gallery();
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
        } else {
            if (!canReadWritePermission()) {
                openReadWritePermissionDialog(AppConstants.REQUEST_GALLERY);
            } else {
                try {
                    Image_From_Gallery();
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
        }
    }

    /**
     * Works like OnClickCamera but with REQUEST_MY_WORKS. On success it goes to openMyworks, which
     * shows the ad step first.
     */
    public void OnClickMyWorks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!canReadWritePermission2()) {
                openReadWritePermissionDialog2(AppConstants.REQUEST_MY_WORKS);
            } else {
                openMyworks();
            }
        } else {
            if (!canReadWritePermission()) {
                openReadWritePermissionDialog(AppConstants.REQUEST_MY_WORKS);
            } else {
                openMyworks();
            }
        }
    }

    /**
     * Posts the parameters from ApiRequests to its URL with a 60-second timeout, redirects
     * followed and the User_Agent preference as the user agent. The result arrives through the
     * MyUpdateAppDataResponseHandler callbacks. It returns early when offline, so no failure
     * callback runs then.
     */
    public void UpdateAppData() {
        if (!AppUtils.isInternetConnected(getActivity())) {
            return;
        }

        try {
            RequestParams params = ApiRequests.getParams(getActivity());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000);
            client.setEnableRedirects(true);
            client.setUserAgent(AppUtils.getStringPref(getActivity(), "User_Agent", ""));
            client.post(getActivity(), ApiRequests.getUrl(getActivity()), params, new MyUpdateAppDataResponseHandler());
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Turns both dates into yyyy-MM-dd and counts the days between them. The image caches are
     * cleared only when more than 7 days have passed: 9 days clears, exactly 7 does not. The
     * stored date moves forward only after a clear, so the next clear again waits more than a week
     * from it.
     */
    public void checkForClearCache() {
        String last_update = AppUtils.getStringPref(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_update = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
        int day_differnce = AppUtils.daysBetween(AppUtils.convertDate(last_update, "dd-MM-yyyy", "yyyy-MM-dd"),
                AppUtils.convertDate(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));
        AppLog.log(TAG, "last_update:" + last_update);
        AppLog.log(TAG, "current_update:" + current_update);
        AppLog.log(TAG, "day_different:" + day_differnce);
        if (day_differnce > 7) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    imageLoader.resume();
                    AppUtils.setStringPref(getApplicationContext(), "last_user_update",
                            AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Walks every entry, creates its parent folders, and copies file entries in 2 KB blocks.
     * Directory entries only get their parent created; their own folder appears when a file inside
     * needs it. Any exception ends the loop for the remaining entries and is logged with no
     * rethrow.
     */
    public void extractFolder(String zipFile, String extractFolder) {
        try {
            File file = new File(zipFile);
            ZipFile zip = new ZipFile(file);
            // mkdir creates only the last path level, and deeper entries rely on the mkdirs call
            // for each file.
            new File(extractFolder).mkdir();
            Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                // skip entries whose path resolves outside the archive path
                if (new File(file, entry.getName()).getCanonicalPath().startsWith(String.valueOf(file))) {
                    File destFile = new File(extractFolder, currentEntry);
                    destFile.getParentFile().mkdirs();
                    if (!entry.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));
                        byte[] data = new byte[2048];
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
                        int currentByte;
                        while ((currentByte = is.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                }
            }
            zip.close();
        } catch (Exception e) {
            AppLog.log(TAG, "ERROR: " + e.getMessage());
        }
    }

    /**
     * Extracts off the UI thread and then deletes the archive on the UI thread. It tries the path
     * first, then the canonical path, and then Context.deleteFile by bare name, which only reaches
     * files in the app's private files directory. Progress is turned off here, which closes the
     * progress COPYAZIP turned on.
     */
    public void extractZIP() {
        AsyncTask<Void, String, Void> extractAsync = new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    extractFolder(Ziproot, UnZiproot);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                setProgress(false);
                File zipFile = new File(Ziproot);
                zipFile.delete();
                if (zipFile.exists()) {
                    try {
                        zipFile.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (zipFile.exists()) {
                        getApplicationContext().deleteFile(zipFile.getName());
                    }
                }
                AppLog.log(TAG, "Copy Done");
            }

            @Override
            protected void onProgressUpdate(String... output) {
            }
        };
        extractAsync.execute();
    }

    /**
     * Loops size times 20 and appends the whole list on each pass, so the result has 20 times the
     * square of the size. Two items give 40 passes and 80 entries in A, B order. Because the
     * pattern repeats, any position still maps to an item in the list.
     */
    public ArrayList<AddData> infiniteSize(ArrayList<AddData> addData) {
        ArrayList<AddData> fullData = new ArrayList<AddData>();
        for (int i = 0; i < addData.size() * 20; i++) {
            fullData.addAll(addData);
        }
        return fullData;
    }

    /**
     * Progress is turned off first for every result, since the gallery, share, rate and feedback
     * paths turn it on before leaving. Request 9824 is the dashboard, AdIds.REQUEST_STORE a store
     * page, 191 the camera and 292 the gallery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setProgress(false);
        try {
            if (requestCode == 9824) {

                if (resultCode == Activity.RESULT_OK) {
                    // A successful dashboard result closes this activity and every activity below
                    // it in the task.
                    getActivity().finishAffinity();
                } else {
                    processAd();
                    rotateAd();
                }
            } else if (requestCode == AdIds.REQUEST_STORE) {
                // The pending check is removed before posting, so only one metadata request is
                // queued 2000 ms after the user comes back from the store.
                handler.removeCallbacks(checkConnection);
                handler.postDelayed(checkConnection, 2000);

            } else if (requestCode == 191) {
                if (resultCode == RESULT_OK) {
                    Crop_Image();
                }
            } else if (requestCode == 292) {
                if (resultCode == RESULT_OK) {
                    // Cleared before resolving the new pick, so an earlier camera file is never
                    // sent on by mistake.
                    fileUri = null;
                    if (data != null && data.getData() != null) {
                        Uri tmp_fileUri = data.getData();
                        AppLog.log(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
                        String selectedImagePath = UriPathResolver.getPathFromUri(getActivity(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            AppLog.log(TAG, "selectedImagePath : " + selectedImagePath);
                            // When the path cannot be resolved, fileUri stays null and Crop_Image
                            // shows the missing-picture message.
                            fileUri = new File(selectedImagePath);
                            AppLog.log(TAG, "fileUri : " + fileUri.getAbsolutePath());

                        }
                    }
                    Crop_Image();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * ExitHelper.shouldExit can force an immediate exit. Otherwise the first press only shows a
     * toast and raises cout to 1, and the next press closes the task. cout is set back to 0 in
     * onResume.
     */
    @Override
    public void onBackPressed() {

        setProgress(false);
        if (ExitHelper.shouldExit()) {
            finishAffinity();
        } else {
            if (cout == 1) {
                setProgress(false);
                finishAffinity();
            } else {
                Toast.makeText(this, "Press Back twice to exit", Toast.LENGTH_SHORT).show();
            }
            cout++;
        }


    }

    /**
     * Builds a plain-text mail intent to the support address, with a subject naming the app. Among
     * the apps that can handle it, one whose package ends in ".gm" or whose activity name contains
     * "gmail" is picked; if several match, the last one found wins. The intent starts with request
     * code 108 after the ad step.
     */
    public void onClickFeedback(View v) {

        processAd();
        rotateAd();
        try {
            if (!AppUtils.isInternetConnected(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }
            setProgress(true);
            String subject = "Feedback for " + getString(R.string.app_name) + " downloaded from " + "Google Play Store";
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            ResolveInfo best = null;
            PackageManager pm = getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                    best = info;
                }
            }
            if (best != null) {
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            }

            processDirectAd(getActivity(), new OnAdsListner() {

                @Override
                public void onAdsDismissed() {
                    startActivityForResult(emailIntent, 108);
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Unlike the other toolbar handlers, this one skips processAd and rotateAd.
     */
    public void onClickMoreApps(View v) {
        try {
            if (!AppUtils.isInternetConnected(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }
            setProgress(true);
            AdIds.openMoreApps(getActivity());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Storing -1 as app_open_count opts out of future prompts: onCreate stops increasing the
     * count, and showRateUsDialog and onResume both return early on -1. The value is stored before
     * the store opens, so it holds even if the user backs out.
     */
    public void onClickRateUs(View v) {
        processAd();
        rotateAd();
        try {
            if (!AppUtils.isInternetConnected(getActivity())) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_not_available));
                return;
            }
            AppUtils.setIntPref(getActivity(), "app_open_count", -1);
            setProgress(true);
            AdIds.rateApp(getActivity());
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Unlike feedback and rate, sharing does not check connectivity first.
     */
    public void onClickShareApp(View v) {
        try {
            processAd();
            rotateAd();
            setProgress(true);
            AdIds.shareApp(getActivity());
        } catch (Exception e) {
            AppLog.logException(e);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        lv_moraapps = findViewById(R.id.linearLayout);
        // ROOT_FOLDER is a shared static, set here from the external cache directory with a
        // trailing slash. It must be set before COPYAZIP or CopyAssets build paths from it.
        AppConstants.ROOT_FOLDER = getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/";

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.back_dialog);

        lnbacklayout = (LinearLayout) findViewById(R.id.lnbacklayout);

        AppUtils.initSettings();

        try {
            // Logs a Base64 SHA digest of each signing certificate under the tag "KeyHash:".
            // Nothing else reads it.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {

                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getIntentData();

        try {

            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            String screen_info = " (" + mDisplayMetrics.widthPixels + " X " + mDisplayMetrics.heightPixels + " Dpi-"
                    + mDisplayMetrics.densityDpi + ")";
            AppUtils.setStringPref(getActivity(), "screen_information", screen_info);

            // Only the first launch stores a date here; later launches keep the original value.
            if (AppUtils.getStringPref(getActivity(), "last_user_ad_update_date", "").length() == 0) {

                AppUtils.setStringPref(getApplicationContext(), "last_user_ad_update_date",
                        AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e1) {
            AppLog.logException(e1);

        }

        tvpolicy = (TextView) findViewById(R.id.tvpolicy);
        tvpolicy.setPaintFlags(tvpolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvpolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                processAd();
                rotateAd();
                Intent intent = new Intent(StartActivity.this, PrivacyPolicy.class);
                startActivity(intent);

            }
        });

        // Installs the crash handler as the default for every thread in the process, replacing any
        // earlier default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivity()));
        initImageLoader();
        initBroadcastReceiver();

        lyStart = (LinearLayout) findViewById(R.id.lyStart);
        lyIdeas = (LinearLayout) findViewById(R.id.lyIdeas);
        lymywork = (LinearLayout) findViewById(R.id.lymywork);

        lyStart.setOnClickListener(mOnClickListener);
        lyIdeas.setOnClickListener(mOnClickListener);
        lymywork.setOnClickListener(mOnClickListener);
        flip_view1 = (FlipView) findViewById(R.id.flip_view1);
        flip_view1.peakNext(true);
        flip_view1.setOverFlipMode(OverFlipMode.RUBBER_BAND);

        flip_view2 = (FlipView) findViewById(R.id.flip_view2);
        flip_view2.peakNext(true);
        flip_view2.setOverFlipMode(OverFlipMode.RUBBER_BAND);

        flip_view3 = (FlipView) findViewById(R.id.flip_view3);
        flip_view3.peakNext(true);
        flip_view3.setOverFlipMode(OverFlipMode.RUBBER_BAND);

        ll_default_ads = (LinearLayout) findViewById(R.id.ll_default_ads);
        ll_ads = (LinearLayout) findViewById(R.id.ll_ads);

        img_moreapps_1 = (ImageView) findViewById(R.id.img_moreapps_1);
        img_moreapps_2 = (ImageView) findViewById(R.id.img_moreapps_2);
        img_moreapps_3 = (ImageView) findViewById(R.id.img_moreapps_3);

        txt_moreapps_1 = (TextView) findViewById(R.id.txt_moreapps_1);
        txt_moreapps_1.setTypeface(AppUtils.getTypeface(getActivity()));

        txt_moreapps_2 = (TextView) findViewById(R.id.txt_moreapps_2);
        txt_moreapps_2.setTypeface(AppUtils.getTypeface(getActivity()));

        txt_moreapps_3 = (TextView) findViewById(R.id.txt_moreapps_3);
        txt_moreapps_3.setTypeface(AppUtils.getTypeface(getActivity()));

        img_moreapps_1.setOnClickListener(mOnClickMoreAppsListener);
        img_moreapps_2.setOnClickListener(mOnClickMoreAppsListener);
        img_moreapps_3.setOnClickListener(mOnClickMoreAppsListener);

        txt_moreapps_1.setOnClickListener(mOnClickMoreAppsListener);
        txt_moreapps_2.setOnClickListener(mOnClickMoreAppsListener);
        txt_moreapps_3.setOnClickListener(mOnClickMoreAppsListener);

        // Runs after onCreate returns. DisplayMoreAppsData(true) comes first because strApkdialog
        // reads the responceData it sets.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMoreAppsData(true);
                strApkdialog();
            }
        }, 10);


        try {
            Color.parseColor(AppUtils.getStringPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // When access is already granted, the stored permission state is reset through
        // AppUtils.resetPermissionState with false, choosing the check pair by API level as the
        // click handlers do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (canReadWritePermission2()) {
                AppUtils.resetPermissionState(getActivity(), false);
            }
        } else {
            if (canReadWritePermission()) {
                AppUtils.resetPermissionState(getActivity(), false);
            }
        }
        checkForClearCache();
        // Adds one per launch, so 4 becomes 5. The -1 opt-out value is left alone, which keeps
        // showRateUsDialog silent.
        if (AppUtils.getIntPref(getActivity(), "app_open_count", 0) != -1) {
            AppUtils.setIntPref(getActivity(), "app_open_count", AppUtils.getIntPref(getActivity(),
                    "app_open_count", 0) + 1);
        }

        // Removed before posting so only one review prompt is pending, 3 seconds after launch.
        handler.removeCallbacks(showRateUsDialog);
        handler.postDelayed(showRateUsDialog, 3000);
        handler.post(checkConnection);

        // A no-service flag stored by an earlier status 3 response shows the alert at launch,
        // before this launch's request finishes. A later status 1 or 2 response clears it.
        if (AppUtils.getBooleanPref(getActivity(), AppConstants.PREF_NO_SERVICE, false)) {
            alert.showAlert(getActivity(), getString(R.string.no_service_available), false, true);
        }

        // position indexes the padded addData1 that the adapter shows. Before the strips are built
        // the list is empty, and the resulting exception is caught and logged.
        flip_view1.setOnClickListener(new FlipView.OnFlipClickListener() {
            @Override
            public void onClick(View v, int position) {
                try {
                    AdIds.openAppPage(getActivity(), addData1.get(position).package_name);

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        flip_view2.setOnClickListener(new FlipView.OnFlipClickListener() {
            @Override
            public void onClick(View v, int position) {
                try {
                    AdIds.openAppPage(getActivity(), addData2.get(position).package_name);

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        flip_view3.setOnClickListener(new FlipView.OnFlipClickListener() {
            @Override
            public void onClick(View v, int position) {
                try {
                    AdIds.openAppPage(getActivity(), addData3.get(position).package_name);

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
        // The more-apps block stays hidden unless moreeapp_show has been stored as true.
        if (AppUtils.getBooleanPref(this, "moreeapp_show", false)) {
            lv_moraapps.setVisibility(View.VISIBLE);
        } else {
            lv_moraapps.setVisibility(View.GONE);
        }
    }

    /**
     * Every repeating or delayed runnable is removed here. The auto-flip runnables re-post
     * themselves and would keep touching the flip views after the activity is gone.
     */
    @Override
    public void onDestroy() {
        try {
            AdHelper.destroyAds(getActivity());
            handler.removeCallbacks(showRateUsDialog);
            handler.removeCallbacks(checkConnection);
            handler.removeCallbacks(autoScroll1);
            handler.removeCallbacks(autoScroll2);
            handler.removeCallbacks(autoScroll3);
            destroyBroadcastReceiver();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        super.onDestroy();
    }

    /**
     * A stored update request is replayed at most once per instance, before super.onResume. When
     * save_image_count is exactly 2 it is set back to 0 first, and then a review prompt is shown
     * if the user has not opted out and the device is online.
     */
    @Override
    public void onResume() {
        try {
            if (showUpdateDialog) {
                showUpdateDialog = false;
                if (AppUtils.getBooleanPref(getActivity(), "isshowupdateDialog", false)) {
                    alert.showUpdateDialog(getActivity(), AppUtils.getIntPref(getActivity(), "update_app", 0),
                            AppUtils.getStringPref(getActivity(), "update_url", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        cout = 0;
        AppLog.log(TAG, "onResume");
        if (AppUtils.getIntPref(getActivity(), "save_image_count", 0) == 2) {
            AppLog.log(TAG, "!!! SAVE_IMAGE_COUNT == 2");
            AppUtils.setIntPref(getActivity(), "save_image_count", 0);
            if (AppUtils.getIntPref(getActivity(), "app_open_count", 0) == -1)
                return;
            if (AppUtils.isInternetConnected(getActivity())) {
                rateusDialog();
            }
        }
    }

    public class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler {
        private MyUpdateAppDataResponseHandler() {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure flickr_img is set to 1 and the strips are rebuilt with isDefault false,
            // which shows the fixed entries if nothing is cached.
            AppUtils.setIntPref(getActivity(), "flickr_img", 1);
            AppLog.log(TAG, " Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->" + AppUtils.getIntPref(getActivity(), "flickr_img", 1));
            AppLog.log(TAG, "error:" + error.getMessage());
            DisplayMoreAppsData(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                AppUtils.setStringPref(getApplicationContext(), "LAST_META_DATE", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));

                String response = new String(responseBody, "UTF-8");

                if (response.length() > 0) {

                    AppLog.log(TAG, "UpdateAppData response:" + response);

                    AppUtils.setIntPref(getActivity(), "notification_generate_count", 0);

                    Type responseType = new TypeToken<ResponceData>() {
                    }.getType();
                    // This local hides the activity field of the same name, which keeps its
                    // earlier value.
                    final ResponceData responceData = new Gson().fromJson(response, responseType);

                    AppLog.log(TAG, "onSuccess: status code :" + responceData.statuscode);

                    if (responceData.statuscode == 1 || responceData.statuscode == 2) {

                        AppUtils.setStringPref(getActivity(), "updateappdata", response);
                        AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_NO_SERVICE, false);

                        if (responceData.disabled_ad == 1) {
                            AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_AD_DISABLED, true);
                        } else {
                            AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_AD_DISABLED, false);
                        }
                        AppLog.log(TAG, "IsAdViewDisabled Call:" + AppUtils.isAdDisabled(getActivity()));

                        if (responceData.meta_values != null) {

                            // Each ad id is stored and placed into AdIds only when non-empty, so
                            // an empty value keeps the previously stored id.
                            if (!responceData.meta_values.admob_ad_id.banner.equals("")) {
                                AppUtils.setStringPref(getActivity(), AppConstants.PREF_ADMOB_BANNER, responceData.meta_values.admob_ad_id.banner);
                                AdIds.admobBannerId = responceData.meta_values.admob_ad_id.banner;
                            }
                            if (!responceData.meta_values.fb_ad_id.banner.equals("")) {
                                AppUtils.setStringPref(getActivity(), AppConstants.PREF_FB_BANNER, responceData.meta_values.fb_ad_id.banner);
                                AdIds.fbBannerId = responceData.meta_values.fb_ad_id.banner;
                            }
                            if (!responceData.meta_values.admob_ad_id.interstitial.equals("")) {
                                AppUtils.setStringPref(getActivity(), AppConstants.PREF_ADMOB_INTERSTITIAL,
                                        responceData.meta_values.admob_ad_id.interstitial);
                                AdIds.admobInterstitialId = responceData.meta_values.admob_ad_id.interstitial;
                            }
                            if (!responceData.meta_values.fb_ad_id.interstitial.equals("")) {
                                AppUtils.setStringPref(getActivity(), AppConstants.PREF_FB_INTERSTITIAL,
                                        responceData.meta_values.fb_ad_id.interstitial);
                                AdIds.fbInterstitialId = responceData.meta_values.fb_ad_id.interstitial;
                            }
                            AppUtils.setIntPref(getActivity(), "google_ad_ratio", responceData.meta_values.ad_ratio.google_ad_ratio);
                            AppUtils.setIntPref(getActivity(), "facebook_ad_ratio", responceData.meta_values.ad_ratio.facebook_ad_ratio);

                            if (AdIds.fbBannerId.equals("") || AdIds.fbInterstitialId.equals("")) {
                                if (responceData.meta_values.ad_ratio.facebook_ad_ratio == 100) {
                                    AppUtils.setIntPref(getActivity(), "google_ad_ratio", responceData.meta_values.ad_ratio.google_ad_ratio);
                                    AppUtils.setIntPref(getActivity(), "facebook_ad_ratio", responceData.meta_values.ad_ratio.facebook_ad_ratio);
                                }
                            }

                            AppUtils.setIntPref(getActivity(), "rate_us_count", responceData.meta_values.rate_us_count);
                            AppUtils.setIntPref(getActivity(), "flickr_img", responceData.meta_values.flickr_img);
                            AppUtils.setIntPref(getActivity(), "BlOG_DATA", responceData.meta_values.blog_data);
                            AppUtils.setIntPref(getActivity(), "PROGRESS_DELAY", responceData.meta_values.progress_delay);
                            AppUtils.setIntPref(getActivity(), "FLIP_ADS_DELAY", responceData.meta_values.flip_ads_delay);

                            // The mapping is inverted: a server value of 1 stores rotate_data as
                            // false, and any other value stores true.
                            if (responceData.meta_values.rotate_data == 1) {
                                AppUtils.setBooleanPref(getActivity(), "rotate_data", false);
                            } else {
                                AppUtils.setBooleanPref(getActivity(), "rotate_data", true);
                            }

                            if (responceData.meta_values.show_progress == 1) {
                                AppUtils.setBooleanPref(getActivity(), "show_progress", true);
                            } else {
                                AppUtils.setBooleanPref(getActivity(), "show_progress", false);
                            }

                            // A value of 1 only stores the flag. Any other value stores false and
                            // reloads the ads right away.
                            if (responceData.meta_values.reload_ad_view == 1) {
                                AppUtils.setBooleanPref(getActivity(), "reload_ad_view", true);
                            } else {
                                AppUtils.setBooleanPref(getActivity(), "reload_ad_view", false);
                                AdHelper.reloadAds(getActivity());
                            }
                            // These positions arrive as strings. Blank or null values fall back to
                            // 7, 5, 7 and 0 in turn. A non-numeric value throws
                            // NumberFormatException, which the outer catch logs, and every later
                            // step of this response is skipped, including the update check and the
                            // strip refresh.
                            if (responceData.meta_values.interstitial_position != null && responceData.meta_values.interstitial_position.length() > 0) {
                                AppUtils.setIntPref(getActivity(), "interstitial_position", Integer.parseInt(responceData.meta_values.interstitial_position));
                            } else {
                                AppUtils.setIntPref(getActivity(), "interstitial_position", 7);
                            }
                            if (responceData.meta_values.direct_position != null && responceData.meta_values.direct_position.length() > 0) {
                                AppUtils.setIntPref(getActivity(), "direct_position", Integer.parseInt(responceData.meta_values.direct_position));
                            } else {
                                AppUtils.setIntPref(getActivity(), "direct_position", 5);
                            }
                            if (responceData.meta_values.rotate_position != null && responceData.meta_values.rotate_position.length() > 0) {
                                AppUtils.setIntPref(getActivity(), "rotate_position", Integer.parseInt(responceData.meta_values.rotate_position));
                            } else {
                                AppUtils.setIntPref(getActivity(), "rotate_position", 7);
                            }
                            if (responceData.meta_values.show_ad_after_days != null && responceData.meta_values.show_ad_after_days.length() > 0) {
                                AppUtils.setIntPref(getActivity(), "show_ad_after_days", Integer.parseInt(responceData.meta_values.show_ad_after_days));
                            } else {
                                AppUtils.setIntPref(getActivity(), "show_ad_after_days", 0);
                            }
                            AppUtils.setIntPref(getActivity(), "update_app", responceData.meta_values.update_app);
                            AppUtils.setStringPref(getActivity(), "update_url", responceData.meta_values.update_url);


                            // The same update rule as strApkdialog, applied to the response just
                            // received rather than to the cached field.
                            if (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) {
                                if (responceData.meta_values.current_version_code > AppUtils.getVersionCode(getActivity())) {
                                    if (isStartApp) {
                                        try {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        AppLog.log(TAG, "UpdateAppData Call:" + response);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                                        Intent intent = new Intent();
                                                        intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                                        intent.putExtras(bundle);
                                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 4000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        AppUtils.setBooleanPref(getActivity(), "isshowupdateDialog", true);
                                        alert.showUpdateDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                                    }

                                }
                            }

                            // Rebuilds the strips from the updateappdata value stored a few lines
                            // above, with isDefault false.
                            DisplayMoreAppsData(false);
                        }
                    } else if (responceData.statuscode == 3) {
                        AppUtils.setBooleanPref(getActivity(), AppConstants.PREF_NO_SERVICE, true);
                        handler.removeCallbacks(showRateUsDialog);
                        handler.removeCallbacks(checkConnection);
                        if (isStartApp) {
                            try {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AppLog.log(TAG, "UpdateAppData Call:" + response);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            alert.showAlert(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Requests review info from the Play in-app review API and launches the flow only if that
     * request succeeds. A failed request is dropped without a message, and nothing is done when
     * the flow completes.
     */
    public void rateusDialog() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                        // The flow has finished; nothing else to do here.
                    }
                });
            }
        });
    }
}
