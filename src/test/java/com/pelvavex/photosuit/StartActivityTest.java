/*
 * Tests the home screen's buttons by driving StartActivity through Robolectric and reading the
 * intents it starts for result with next. home builds the activity but removes its posted
 * connection check before start, so no configuration fetch runs; start grants the given
 * permissions first. Permission flows are checked by asserting the requested permission and then
 * feeding onRequestPermissionsResult by hand, and results come back through receiveResult.
 * UriPathResolver, MyWorksActivity and PrivacyPolicy are exercised directly where the buttons lead
 * to them.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pelvavex.Object.FrameModel;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.UriPathResolver;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** The home screen's buttons, each through StartActivity's own handlers. */
public class StartActivityTest extends AppTestBase {
    private static final String MEDIA = Manifest.permission.READ_MEDIA_IMAGES;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The home screen, without its configuration fetch (a server on this machine would answer it). */
    static ActivityController<StartActivity> home() {
        // create() runs first so that the handler and checkConnection exist. Removing the callback
        // before start keeps the fetch from running, and the rest of the lifecycle is then driven
        // up to a visible screen.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create();
        controller.get().handler.removeCallbacks(controller.get().checkConnection);
        return controller.start().postCreate(null).resume().visible();
    }

    /**
     * Grants before building, so the activity sees the permissions from its first check; with no
     * arguments, nothing is granted.
     */
    private StartActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return home().get();
    }

    private static File png(File dir, String name) throws Exception {
        return writePng(new File(dir, name), solid(60, 40, Color.BLUE));
    }

    /**
     * Each call pops the next intent started for result, so a null answer means nothing more was
     * started.
     */
    private static IntentForResult next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Checks that the editor receives a plain file path, not a Uri, in its image_uri extra.
     */
    private static void assertEditorOpened(StartActivity activity, String path) {
        IntentForResult dash = next(activity);
        assertEquals(DashActivity.class.getName(), dash.intent.getComponent().getClassName());
        assertEquals(path, dash.intent.getStringExtra("image_uri"));
    }

    /**
     * Reads the text of the latest dialog's standard message view, and fails if that dialog is not
     * showing.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The view whose text is the given string, searched from root. */
    private static View withText(View root, String text) {
        // Depth-first search: the root is matched first, then each child in order, so the first
        // match in layout order is returned. Views that are not groups have no children to search.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds the label by its string resource text, so the button must show exactly that text; if
     * no view matches, withText returns null and performClick throws a NullPointerException.
     */
    private static void click(Activity activity, int label) {
        withText(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
    }

    /** Lets the given activity class (package.Class) answer the intent. */
    private static void resolve(Activity activity, Intent intent, String name) {
        // packageName is the part before the last dot; for example, com.example.camera.Shoot gives
        // com.example.camera.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name.substring(0, name.lastIndexOf('.'));
        info.activityInfo.name = name;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Makes an image-capture intent resolve to a made-up activity.
     */
    private static void allowCamera(Activity activity) {
        resolve(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera.Shoot");
    }

    @Test
    public void startAsksForImagesThenOpensThePickedPhoto() throws Exception {
        StartActivity activity = start();
        // Without the media permission, the tap only asks for it: the request uses
        // REQUEST_GALLERY, and the one intent started is the system permission request.
        activity.findViewById(R.id.lyStart).performClick();
        assertEquals(AppConstants.REQUEST_GALLERY, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{MEDIA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity).intent.getAction());
        assertNull(next(activity));

        // Granting the permission and reporting the result by hand resumes the gallery action,
        // which starts a GET_CONTENT picker with request code 292.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        activity.onRequestPermissionsResult(AppConstants.REQUEST_GALLERY, new String[]{MEDIA}, new int[]{0});
        idle(0);
        IntentForResult picker = next(activity);
        assertEquals(292, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        // The picked file Uri is turned into its absolute path for the editor.
        File picked = png(activity.getCacheDir(), "picked.png");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEditorOpened(activity, picked.getAbsolutePath());
    }

    /** Answers a media query with a DATA column naming the file in the Uri's "p" parameter. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, and returns one row whose DATA column holds
         * the Uri's p parameter, so a media Uri can point at any test file.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("p")});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedUriResolvesFileMediaAndStreamElseSaysPictureMissing() throws Exception {
        File photo = png(app.getFilesDir(), "p.png");
        // A file Uri yields its own path, and a media Uri yields its DATA column. A FileProvider
        // Uri is copied to a different path with the same bytes. A content Uri to a missing file
        // gives null, and so does an https Uri.
        assertEquals(photo.getPath(), UriPathResolver.getPathFromUri(app, Uri.fromFile(photo)));
        // Registers the provider under the authority media.test so that the content Uri below
        // reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        Uri media = Uri.parse("content://media.test/images/1?p=" + photo.getPath());
        assertEquals(photo.getPath(), UriPathResolver.getPathFromUri(app, media));
        Uri shared = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", photo);
        String copy = UriPathResolver.getPathFromUri(app, shared);
        assertNotEquals(photo.getPath(), copy);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(copy).toPath()));
        assertNull(UriPathResolver.getPathFromUri(app, Uri.parse("content://" + app.getPackageName() + ".provider/files/none.png")));
        assertNull(UriPathResolver.getPathFromUri(app, Uri.parse("https://example.com/p.png")));

        // With the media permission granted, the tap goes straight to the picker.
        StartActivity activity = start(MEDIA);
        activity.findViewById(R.id.lyStart).performClick();
        IntentForResult picker = next(activity);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEditorOpened(activity, photo.getAbsolutePath());
        // a picture that cannot be read after one that opened: not the earlier one again
        activity.findViewById(R.id.lyStart).performClick();
        picker = next(activity);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://example.com/p.png")));
        // The dialog's message names the missing picture, and no editor intent follows it.
        assertEquals(activity.getString(R.string.Picture_not_exist_in_memory_card), dialogMessage());
        assertNull(next(activity));
    }

    @Test
    public void ideasNeedsACameraThenOpensTheShotPhoto() throws Exception {
        StartActivity activity = start(MEDIA);
        // With no camera feature, the tap only shows the camera_not_found dialog.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        activity.findViewById(R.id.lyIdeas).performClick();
        assertEquals(activity.getString(R.string.camera_not_found), dialogMessage());
        assertNull(next(activity));

        // the camera permission refused for good is not asked for again
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        allowCamera(activity);
        activity.findViewById(R.id.lyIdeas).performClick();
        // The camera permission goes through Dexter's own activity: building that activity makes
        // the system request. Answering every asked permission as denied leaves the home screen
        // starting nothing.
        Intent ask = next(activity).intent;
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(dexter).intent.getAction());
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, refused);
        idle(0);
        assertNull(next(activity));

        // Once the camera permission is granted, the tap starts the capture intent with request
        // code 191, writing to a Uri of the app's own provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.lyIdeas).performClick();
        IntentForResult camera = next(activity);
        assertEquals(191, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        // Writes a JPEG through the output Uri, as a camera app would, before the result comes
        // back with no data.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            solid(60, 40, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(100); // the editor opens after the interstitial that the earlier taps loaded
        // The editor gets the file in the app's files folder that is named by the Uri's last
        // segment.
        assertEditorOpened(activity, new File(activity.getFilesDir(), output.getLastPathSegment()).getAbsolutePath());
    }

    @Test
    public void permissionResultResumesTheActionOfItsRequestCode() {
        StartActivity activity = start(MEDIA, Manifest.permission.CAMERA);
        allowCamera(activity);
        // Each request code resumes its own action: REQUEST_MY_WORKS starts MyWorksActivity,
        // REQUEST_CAMERA starts the capture intent with code 191, and the unknown code 999 starts
        // nothing. Both permissions are granted up front, so each resumed action goes ahead.
        activity.onRequestPermissionsResult(AppConstants.REQUEST_MY_WORKS, new String[]{MEDIA}, new int[]{0});
        idle(0);
        assertEquals(MyWorksActivity.class.getName(), next(activity).intent.getComponent().getClassName());
        activity.onRequestPermissionsResult(AppConstants.REQUEST_CAMERA, new String[]{MEDIA}, new int[]{0});
        idle(0);
        assertEquals(191, next(activity).requestCode);
        activity.onRequestPermissionsResult(999, new String[]{MEDIA}, new int[]{0});
        idle(0);
        assertNull(next(activity));
    }

    @Test
    public void myWorkShowsTheSavedWorksOrSaysThereAreNone() {
        // Empties the works folder first so that the first MyWorksActivity shows the empty
        // message.
        File[] old = new File(AppConstants.MY_WORKS_FOLDER).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        StartActivity activity = start(MEDIA);
        activity.findViewById(R.id.lymywork).performClick();
        IntentForResult open = next(activity);
        assertEquals(AppConstants.REQUEST_MY_WORKS, open.requestCode);
        MyWorksActivity none = Robolectric.buildActivity(MyWorksActivity.class, open.intent).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());

        String saved = AppUtils.saveBitmapToFile(activity, solid(60, 40, Color.BLUE), "work", 90, "jpg");
        // A fresh activity is built from the same intent so that it reads the folder again.
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class, open.intent).setup().get();
        GridView grid = works.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("file://" + saved, ((FrameModel) grid.getAdapter().getItem(0)).Frame);
        assertEquals(View.GONE, works.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        StartActivity activity = start();
        activity.findViewById(R.id.tvpolicy).performClick();
        // The policy opens with a plain start, not for result; building PrivacyPolicy from that
        // intent shows the policy text.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        View text = withText(policy.getWindow().getDecorView(), policy.getString(R.string.privacy_policy_text));
        assertTrue(text.isShown());
    }

    @Test
    public void feedbackRateShareAndMoreAppsStartTheirIntents() {
        StartActivity activity = start();
        // Makes a text/plain send intent resolve to a mail compose activity, which the feedback
        // intent then names as its component.
        resolve(activity, new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.google.android.gm.Compose");

        click(activity, R.string.lbl_feedback);
        IntentForResult mail = next(activity);
        // Feedback is started with request code 108 and is addressed to support_address.
        assertEquals(108, mail.requestCode);
        assertEquals("com.google.android.gm.Compose", mail.intent.getComponent().getClassName());
        assertArrayEquals(new String[]{activity.getString(R.string.support_address)}, mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(activity, R.string.lbl_rate_us);
        IntentForResult rate = next(activity);
        // Rate opens the store page for this package with code 111 and sets app_open_count to -1.
        assertEquals(111, rate.requestCode);
        assertEquals("market://details?id=" + activity.getPackageName(), rate.intent.getDataString());
        assertEquals(-1, AppUtils.getIntPref(activity, "app_open_count", 0));

        click(activity, R.string.lbl_share_app);
        IntentForResult share = next(activity);
        assertEquals(111, share.requestCode);
        // Share starts an intent with code 111 that carries the send intent in EXTRA_INTENT; the
        // inner intent's text holds the package id.
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + activity.getPackageName()));

        click(activity, R.string.lbl_more_apps);
        IntentForResult more = next(activity);
        assertEquals(111, more.requestCode);
        assertEquals("market://search?q=pub:" + activity.getString(R.string.developer_name), more.intent.getDataString());
    }

    @Test
    public void storeActionsOfflineSayThereIsNoConnection() {
        StartActivity activity = start();
        // With no active network, each store button shows the connection_not_available toast and
        // starts nothing. app_open_count ends at 1, unlike after a rate tap.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int label : new int[]{R.string.lbl_feedback, R.string.lbl_rate_us, R.string.lbl_more_apps}) {
            // Resets the toasts so that each label's own toast is read, not the one before it.
            ShadowToast.reset();
            click(activity, label);
            assertEquals(activity.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
            assertNull(next(activity));
        }
        assertEquals(1, AppUtils.getIntPref(activity, "app_open_count", 0));
    }

    @Test
    public void backPressedTwiceSinceResumeClosesTheApp() {
        ActivityController<StartActivity> controller = home();
        StartActivity activity = controller.get();
        // The first press only warns. Pausing and resuming clears that warning, so the next press
        // warns again, and only the press after it closes the app.
        activity.onBackPressed();
        assertEquals("Press Back twice to exit", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Detects the review request by a PlayCore log message naming requestInAppReview.
     */
    private static boolean reviewAsked() {
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview"));
    }

    @Test
    public void reviewFlowIsAskedThreeSecondsAfterStartOnceOpensReachRateCount() {
        // With rate_us_count at 2, the first home screen shows no review request even after 4 s.
        // The second asks for it between 2.9 s and 3.1 s after start, so the review is asked only
        // once the opens reach that count.
        AppUtils.setIntPref(app, "rate_us_count", 2);
        ActivityController<StartActivity> first = home();
        idle(4000);
        assertFalse(reviewAsked());
        first.pause().stop().destroy();

        home();
        idle(2900);
        assertFalse(reviewAsked());
        idle(200);
        assertTrue(reviewAsked());
    }
}
