/*
 * Plays a batch video in the YouTube player screen under Robolectric and checks the watch time it
 * reports when closed. The real player cannot run here, so `playerReady` hands the activity's
 * private ready-listener a proxy player and captures the UI controller the activity registers on
 * it. `watchFor` then reports a player state to that controller, lets real time pass while pumping
 * queued work, tears the activity down and returns the service intent the activity started, if
 * any. Other tests cover the developer-mode alert, the blocked-package warning read from shared
 * preferences, and a malformed block list.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import co.valmera.app.ScreenTest;
import co.valmera.app.ui.player.CustomPlayerUiController;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class YTPlayerActivityTest extends ScreenTest {

    /**
     * `controller` is stored by `open` so that `watchFor` and the developer-mode test can drive
     * lifecycle steps on the same activity.
     */
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<YTPlayerActivity> controller;
    CustomPlayerUiController playerUi;
    YouTubePlayer player;

    /** What a batch's videos tab plays a video with. */
    public static Intent intent() {
        // Video id, source id "11" and source "BATCH" are reported back later as `PARAM_VIDEO_ID`,
        // `sourceId` and `PARAM_SOURCE`.
        return YTPlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "kin3m4tics01", "11", "BATCH");
    }

    YTPlayerActivity open() {
        controller = Robolectric.buildActivity(YTPlayerActivity.class, intent()).setup();
        // Runs queued work once so setup that was posted during creation has finished before the
        // activity is returned.
        waitUntil(() -> true);
        return controller.get();
    }

    static void developerMode(boolean on) {
        // Writes the global developer-options setting that the screen checks when it opens and
        // again after a pause and resume.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, on ? 1 : 0);
    }

    /** YouTube's player, which this host cannot run, as it becomes ready: its listeners are kept. */
    void playerReady(YTPlayerActivity activity) throws ReflectiveOperationException {
        // The proxy implements only `YouTubePlayer`. It keeps the listener passed to `addListener`
        // in `playerUi` and answers true for boolean methods and null for all others.
        player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{YouTubePlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addListener")) playerUi = (CustomPlayerUiController) args[0];
                    return method.getReturnType() == boolean.class ? true : null;
                });
        // `playerListener` is private to the activity, so reflection is needed to reach it and
        // fire `onReady`, which is what makes the activity register its UI controller.
        Field listener = YTPlayerActivity.class.getDeclaredField("playerListener");
        listener.setAccessible(true);
        ((AbstractYouTubePlayerListener) listener.get(activity)).onReady(player);
    }

    /** The video plays (or not) for a while, then the screen closes: the watch time it sent, or null. */
    Intent watchFor(long millis, PlayerConstants.PlayerState state) throws InterruptedException {
        // Needs `playerReady` first, since `playerUi` stays null until the activity has added its
        // listener.
        playerUi.onStateChange(player, state);
        long end = System.currentTimeMillis() + millis;
        // Watch time is counted against real elapsed time, so the loop spends the full duration:
        // about 2600 ms of play gives at least 2 counted seconds.
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
            Thread.sleep(50);
        }
        // Closing the activity is what sends the watch time, so the service intent is read only
        // after destroy.
        controller.pause().stop().destroy();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void countsTheSecondsPlayedAndSendsThemWhenClosed() throws Exception {
        YTPlayerActivity activity = open();
        // The window must carry `FLAG_SECURE`, which keeps the video out of screenshots and screen
        // recordings.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        playerReady(activity);
        Intent sent = watchFor(2600, PlayerConstants.PlayerState.PLAYING);

        assertEquals(YoutubeAnalyticsService.class.getName(), sent.getComponent().getClassName());
        assertEquals("kin3m4tics01", sent.getStringExtra("PARAM_VIDEO_ID"));
        assertEquals("BATCH", sent.getStringExtra("PARAM_SOURCE"));
        // The duration travels as a string extra, and the same number must appear in the backend's
        // `watchTime` entry.
        int seconds = Integer.parseInt(sent.getStringExtra("PARAM_DURATION"));
        assertTrue(seconds >= 2);
        // The service is created and started by hand because Robolectric only records the start;
        // running it is what posts the entry to the backend.
        Robolectric.buildService(YoutubeAnalyticsService.class, sent).create().startCommand(0, 1);
        waitUntil(() -> backend.data.getAsJsonArray("watchTime").size() == 1);
        JsonObject watched = backend.data.getAsJsonArray("watchTime").get(0).getAsJsonObject();
        assertEquals("kin3m4tics01", watched.get("videoId").getAsString());
        assertEquals(seconds, watched.get("duration").getAsInt());
        assertEquals("11", watched.get("sourceId").getAsString());
    }

    @Test
    public void nothingIsCountedOrSentWhilePaused() throws Exception {
        playerReady(open());
        // While paused nothing is counted, so closing starts no service at all.
        assertNull(watchFor(1500, PlayerConstants.PlayerState.PAUSED));
    }

    @Test
    public void withDeveloperModeTheVideoWaitsBehindTheAlertAndCountsOnceItIsOff() throws Exception {
        developerMode(true);
        YTPlayerActivity activity = open();
        // With developer options on, an "Alert!" dialog is showing when the screen opens.
        assertEquals("Alert!", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        developerMode(false);
        // Pausing and resuming makes the screen look at the setting again; with it now off, the
        // alert is dismissed and playing counts as usual.
        controller.pause().resume();
        waitUntil(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        playerReady(activity);
        assertTrue(Integer.parseInt(watchFor(2600, PlayerConstants.PlayerState.PLAYING).getStringExtra("PARAM_DURATION")) >= 2);
    }

    static void blockedPackages(String json) {
        // `commit` writes synchronously, so the list is in place before the next `open` reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("blocked_packages", Context.MODE_PRIVATE).edit().putString("packages", json).commit();
    }

    @Test
    public void anInstalledBlockedAppStopsThePlayerAndOthersDoNot() {
        // Installs a package, then first blocks a different one: an installed app that is not on
        // the list raises no dialog and leaves the screen open.
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.example.screenrecorder";
        shadowOf(app.getPackageManager()).installPackage(recorder);
        blockedPackages("[\"com.example.castapp\"]");
        YTPlayerActivity allowed = open();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(allowed.isFinishing());

        // Once the installed package is on the list, a "Warning" dialog shows and an analytics
        // event starting with "recording" names the package.
        blockedPackages("[\"com.example.castapp\", \"com.example.screenrecorder\"]");
        YTPlayerActivity blocked = open();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Warning", shadowOf(warning).getTitle());
        java.util.List<String> events = FirebaseAnalytics.getInstance(app).events;
        assertTrue(events.get(events.size() - 1).startsWith("recording") && events.get(events.size() - 1).contains("com.example.screenrecorder"));
        // Confirming the warning finishes the player screen.
        click(warning.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(blocked.isFinishing());

        // A value that is not a JSON array fails to parse, and the screen logs the parser's
        // "Expected BEGIN_ARRAY" message to Crashlytics.
        blockedPackages("not a list");
        open();
        java.util.List<String> logs = FirebaseCrashlytics.getInstance().logs;
        assertTrue(logs.get(logs.size() - 1).contains("Expected BEGIN_ARRAY"));
    }
}
