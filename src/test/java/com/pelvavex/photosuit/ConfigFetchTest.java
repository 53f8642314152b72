/*
 * Checks the home screen's configuration fetch against a ConfigServer started on port 8765 with a
 * given JSON body. It covers what the app stores in preferences, the flip tiles or bundled app
 * tiles it shows, and its update and no-service dialogs. Each test starts any server before
 * building StartActivity, so the fetch made during setup sees it; when no server is started, the
 * fetch fails. Dialogs are read through the latest shadow dialog, and their buttons are pressed
 * through the main looper. The server is stopped after each test so the next one can take the same
 * port.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.flipViewAds.FlipView;
import com.android.objects.AddData;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The configuration fetch from the (stand-in) server and what it shows. */
public class ConfigFetchTest extends AppTestBase {

    /**
     * The application context, usable for preferences before any activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;

    @After
    public void stopServer() {
        // Only set when a test started a server; with startHome(null) there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** The stand-in's own response.json, asking for an update to version 2 (installed: 1). */
    private static String updateJson(int updateApp) throws Exception {
        // The path is relative to the working directory. Each replace only takes effect when the
        // file has exactly that spacing ("key": value); otherwise that part of the text is left
        // unchanged. updateJson(1) gives update_app 1 with current_version_code 2, one above the
        // installed version 1.
        return new String(Files.readAllBytes(Paths.get("stubs/configserver/response.json")), StandardCharsets.UTF_8)
                .replace("\"update_app\": 0", "\"update_app\": " + updateApp)
                .replace("\"current_version_code\": 1", "\"current_version_code\": 2")
                .replace("\"update_url\": \"\"", "\"update_url\": \"https://example.com/update\"");
    }

    /** A served answer listing the given apps, with update_app 1 to the installed version. */
    private static String appsJson(String... packages) {
        StringBuilder apps = new StringBuilder();
        for (String p : packages) {
            // The comma is added only once something has been appended: appsJson("a", "b") gives
            // {a},{b}, and no packages give an empty addDatas array.
            apps.append(apps.length() == 0 ? "" : ",").append("{\"package_name\":\"").append(p)
                    .append("\",\"app_name\":\"").append(p).append("\",\"icon\":\"\"}");
        }
        // current_version_code 1 equals the installed version, so an update_app of 1 asks for no
        // update here.
        return "{\"statuscode\":1,\"disabled_ad\":0,\"meta_values\":{\"admob_ad_id\":{\"banner\":\"\",\"interstitial\":\"\"},"
                + "\"fb_ad_id\":{\"banner\":\"\",\"interstitial\":\"\"},\"ad_ratio\":{\"google_ad_ratio\":100},"
                + "\"update_app\":1,\"current_version_code\":1,\"update_url\":\"\",\"addDatas\":[" + apps + "]}}";
    }

    private StartActivity startHome(String json) throws Exception {
        // A null body starts no server, which makes the fetch fail.
        if (json != null) {
            server = ConfigServer.start(8765, json);
        }
        // setup() takes the activity through create, start and resume, which starts the fetch.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static AlertDialog shownDialog() {
        // The latest dialog may already be dismissed, so this yields null unless it is still
        // showing. The cast assumes an AppCompat AlertDialog.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static String message(AlertDialog dialog) {
        // The AlertDialog puts its message text in the framework's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** AppCompat hands a button press to its listener through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // performClick only queues the listener; idling the looper runs it before the caller's
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity owner(AlertDialog dialog) {
        Context c = dialog.getContext();
        // Unwraps the context chain until it reaches an Activity. This requires that the dialog
        // was built on an activity context.
        while (!(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    private static String pageApp(StartActivity home, int flipId, int page) {
        // Each flip page's adapter item is an AddData; its package_name tells which app that page
        // shows.
        return ((AddData) ((FlipView) home.findViewById(flipId)).getAdapter().getItem(page)).package_name;
    }

    @Test
    public void fetchShowsFlippingAppTilesAndOptionalUpdate() throws Exception {
        // Set before startHome, so the preference is already in place when the activity starts and
        // handles the fetch.
        AppUtils.setBooleanPref(app, "moreeapp_show", true);
        StartActivity home = startHome(updateJson(1));
        // The update dialog shows only after the answer has been handled, so waiting for it means
        // everything asserted below is already stored.
        assertTrue(idleUntil(() -> shownDialog() != null, 10000));

        // Cached and stored as the handler sets out.
        assertTrue(AppUtils.getStringPref(home, "updateappdata", "").contains("com.example.standin.six"));
        assertEquals("stand-in-banner", AppUtils.getStringPref(home, AppConstants.PREF_ADMOB_BANNER, ""));
        assertEquals(5000, AppUtils.getIntPref(home, "FLIP_ADS_DELAY", 0));
        assertEquals(7, AppUtils.getIntPref(home, "interstitial_position", 0));

        // Six apps are dealt round-robin to three flip tiles, each list repeated size x 20 times.
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_ads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_default_ads).getVisibility());
        // Six apps over three tiles give each tile 2 apps; that list is repeated 2 x 20 = 40
        // times, which makes 80 pages.
        assertEquals(80, ((FlipView) home.findViewById(R.id.flip_view1)).getPageCount());
        assertEquals("com.example.standin.one", pageApp(home, R.id.flip_view1, 0));
        // Round-robin dealing gives app i to tile i mod 3: tile 1 holds one and four, tile 2 two
        // and five, tile 3 three and six, and the pages alternate between the two.
        assertEquals("com.example.standin.four", pageApp(home, R.id.flip_view1, 1));
        assertEquals("com.example.standin.one", pageApp(home, R.id.flip_view1, 2));
        assertEquals("com.example.standin.five", pageApp(home, R.id.flip_view2, 1));
        assertEquals("com.example.standin.six", pageApp(home, R.id.flip_view3, 1));

        // Version 2 > 1 with update_app 1: a skippable dialog whose Update opens update_url.
        AlertDialog dialog = shownDialog();
        assertEquals(home.getString(R.string.update_message), message(dialog));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/update", shadowOf(home).getNextStartedActivity().getDataString());

        // autoScroll1 turns the first tile after 3 s; a tap opens the app on the page shown.
        FlipView flip1 = home.findViewById(R.id.flip_view1);
        // Each loop of idleUntil advances 50 ms of looper time, so the 20 s real-time limit allows
        // far more than the 3 s delay. Page 1 of tile 1 shows "four".
        assertTrue(idleUntil(() -> flip1.getCurrentPage() == 1, 20000));
        // Only the first tile has turned within this time.
        assertEquals(0, ((FlipView) home.findViewById(R.id.flip_view2)).getCurrentPage());
        flip1.performClick();
        // The tap opens the store page of the app on the page currently shown, which is page 1,
        // not page 0.
        assertEquals("market://details?id=com.example.standin.four",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noServiceStatusShowsNoticeThatClosesHome() throws Exception {
        // A body with statuscode 3 and nothing else.
        StartActivity home = startHome("{\"statuscode\":3}");
        assertTrue(idleUntil(() -> shownDialog() != null, 10000));
        assertEquals(home.getString(R.string.no_service_available), message(shownDialog()));
        assertTrue(AppUtils.getBooleanPref(home, AppConstants.PREF_NO_SERVICE, false));
        // With this status no answer is cached.
        assertEquals("", AppUtils.getStringPref(home, "updateappdata", ""));
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Pressing the notice's button closes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void failureAndFewerThanThreeAppsShowBundledApps() throws Exception {
        // No server: the fetch fails and the bundled three replace the untagged placeholders.
        StartActivity home = startHome(null);
        // Before any answer arrives, the flip-tile section is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.linearLayout).getVisibility());
        // The tag is set when the bundled apps are applied, so it marks that the failure has been
        // handled.
        assertTrue(idleUntil(() -> home.findViewById(R.id.img_moreapps_1).getTag() != null, 10000));
        assertEquals(home.getString(R.string.moreapps_1), ((TextView) home.findViewById(R.id.txt_moreapps_1)).getText().toString());
        // The text views' tags hold the package names of the bundled apps.
        assertEquals(home.getString(R.string.moreapps_package_3), home.findViewById(R.id.txt_moreapps_3).getTag());
        home.findViewById(R.id.img_moreapps_2).performClick();
        assertEquals("market://details?id=" + home.getString(R.string.moreapps_package_2),
                shadowOf(home).getNextStartedActivity().getDataString());

        // Two apps leave the third tile empty: the bundled three again, no flip tiles; an update
        // to the installed version (1) asks for nothing.
        StartActivity second = startHome(appsJson("com.example.a", "com.example.b"));
        assertTrue(idleUntil(() -> second.findViewById(R.id.img_moreapps_1).getTag() != null, 10000));
        assertTrue(AppUtils.getStringPref(second, "updateappdata", "").contains("com.example.b"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_default_ads).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_ads).getVisibility());
        // The bundled package name is read through the first activity's resources; it is the same
        // string.
        assertEquals(home.getString(R.string.moreapps_package_1), second.findViewById(R.id.img_moreapps_1).getTag());
        // update_app is 1, but the served version equals the installed one, so no dialog shows.
        assertNull(shownDialog());
    }

    @Test
    public void updateReachesOpenEditorByBroadcast() throws Exception {
        // Home opens the editor on a photo before the (failed) first fetch; coming back from a store
        // page (request 111) fetches again, and the answer goes to the editor.
        StartActivity home = startHome(null);
        // Sets the photo file directly; Crop_Image then starts the editor asynchronously, hence
        // the wait for a started activity.
        home.fileUri = writePng(new File(home.getCacheDir(), "photo.png"), solid(60, 40, Color.RED));
        home.Crop_Image();
        assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        Intent editorIntent = shadowOf(home).getNextStartedActivity();
        // The editor is built from the captured intent, so it gets the same extras home sent.
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, editorIntent).setup().get();

        server = ConfigServer.start(8765, updateJson(2));
        // Request code 111 makes home fetch again, even with RESULT_CANCELED and no data.
        home.onActivityResult(111, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(() -> shownDialog() != null, 30000));
        AlertDialog dialog = shownDialog();
        // The dialog's context unwraps to the editor, not to home, so the answer was forwarded to
        // the editor.
        assertEquals(dash, owner(dialog));
        assertEquals(dash.getString(R.string.update_message), message(dialog));
        // update_app 2: no Later, and Back does not close it.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // With update_app 2 the dialog is not cancelable: Back leaves it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Dismissed so that shownDialog() returns null before the broadcast checks.
        dialog.dismiss();

        // The same version as installed asks for nothing; status 3 shows the no-service notice.
        String action = dash.getPackageName() + ".UPDATE_ACTION";
        String extra = dash.getPackageName() + ".SPLASH_DATA";
        LocalBroadcastManager.getInstance(dash).sendBroadcast(new Intent(action)
                .putExtra(extra, updateJson(2).replace("\"current_version_code\": 2", "\"current_version_code\": 1")));
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must idle
        // before the receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());
        LocalBroadcastManager.getInstance(dash).sendBroadcast(new Intent(action).putExtra(extra, "{\"statuscode\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dash.getString(R.string.no_service_available), message(shownDialog()));
        assertTrue(AppUtils.getBooleanPref(dash, AppConstants.PREF_NO_SERVICE, false));
        // Showing the notice does not finish the editor, because no button has been pressed.
        assertFalse(dash.isFinishing());
    }
}
