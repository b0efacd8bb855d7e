/*
 * Plays one YouTube video in a secured window, counts the seconds it is actually playing, and
 * hands that total to an analytics service when the activity is destroyed. onCreate reads the
 * video and source extras and builds a player listener that attaches a custom UI controller and
 * loads the video once the player is ready. It then either shows a developer-settings dialog or
 * registers the listener and starts a one-second timer. onResume re-checks developer mode,
 * deferring the load through loadPending while it is on, and on every resume it checks installed
 * apps against a stored blocked-package list.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager

import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.player.CustomPlayerUiController
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService
import co.valmera.app.utils.HarmfulPackageChecker
import co.valmera.cef.R

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_y_t_player.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

class YTPlayerActivity : BaseActivity() {

    /**
     * Written by the listener's onPlayStateChanged and read on each timer tick, so paused or
     * buffering time is not counted.
     */
    private var isPlaying: Boolean = false
    private var timerSubscription: Disposable? = null
    /**
     * Whole seconds of playback, reset to 0 once sent.
     */
    private var durationWatched = 0
    lateinit var customPlayerUi: View
    private var youTubePlayer: YouTubePlayer? = null
    private var videoId: String? = null
    private var sourceId: String? = null
    private var source: String? = null
    /**
     * If onCreate returns early because developer mode is on, the following onResume sets this
     * flag, so the listener and timer are only set up on a later resume where developer mode is
     * off.
     */
    private var loadPending = false
    private var playerListener: AbstractYouTubePlayerListener? = null
    private val coroutineScope = MainScope()

    companion object {
        // The extra keys here must match those read in readIntentExtras.
        fun createIntent(context: Context, videoId: String?, sourceId: String?, source: String?): Intent {
            return Intent(context, YTPlayerActivity::class.java)
                .putExtra("PARAM_VIDEO_ID", videoId)
                .putExtra("PARAM_SOURCE_ID", sourceId)
                .putExtra("PARAM_SOURCE", source)
        }
    }

    /**
     * The dialog is built once and reused; it cannot be cancelled, and its button opens developer
     * settings and finishes this activity.
     */
    override fun showDeveloperSettingsDialog() {
        if (dialog == null) {
            dialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Alert!")
                .setMessage(R.string.label_content_dialog)
                .setPositiveButton("Go To Setting") { _, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                    finish()
                }
                .create()
        }
        // Both onCreate and onResume can call this, so the check keeps the dialog from being shown
        // twice.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Expects a JSON array of package names under "packages"; a missing or empty value skips the
     * check, and a parse failure is only logged to Crashlytics.
     */
    private fun loadBlockedPackages() {
        val sharedPreference = getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val packagesJson = sharedPreference.getString("packages", null)
        if (packagesJson.isNullOrEmpty().not()) {
            try {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                val blockedPkg = Gson().fromJson<ArrayList<String>>(packagesJson!!, type)
                onBlockedPackagesFetched(blockedPkg)
            } catch (fe: Exception) {
                FirebaseCrashlytics.getInstance()
                    .log(fe.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
            }
        }
    }

    // Counts the seconds watched while the video is playing
    private fun startDurationTimer() {
        // timer plus repeat emits roughly once a second, and ticks are observed on the main
        // thread, the same thread that updates isPlaying; 90 playing ticks leave durationWatched
        // at 90.
        timerSubscription = Observable.timer(1, TimeUnit.SECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isPlaying) {
                    durationWatched++
                    Log.i("Duration Watched", "$durationWatched")
                }
            }
    }

    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        super.onBlockedPackagesFetched(blockedPackages)
        // Runs in MainScope, which onDestroy cancels, so the isActive check below drops results
        // that arrive after the activity is gone.
        coroutineScope.launch {
            HarmfulPackageChecker(this@YTPlayerActivity).check(blockedPackages, object :
                HarmfulPackageChecker.Callback {
                override fun onResult(harmfulPackageNames: List<String?>) {
                    // With at least one match, a "recording" event is logged with the names joined
                    // by commas, playback pauses, and a non-cancellable dialog lists one name per
                    // line; "Okay" finishes the activity.
                    if (this@launch.isActive && harmfulPackageNames.isNotEmpty()) {
                        val analytics = FirebaseAnalytics.getInstance(this@YTPlayerActivity)

                        val bundle = Bundle()
                        val appNames = harmfulPackageNames.joinToString(", ")
                        bundle.putString("app_name", appNames)
                        analytics.logEvent("recording", bundle)

                        youTubePlayer?.pause()
                        AlertDialog.Builder(this@YTPlayerActivity)
                            .setTitle("Warning")
                            .setMessage("Please uninstall following app(s) to use this feature:\n${harmfulPackageNames.joinToString(prefix = "", separator = "\n", postfix = "")}")
                            .setCancelable(false)
                            .setPositiveButton("Okay", DialogInterface.OnClickListener { dialogInterface, _ ->
                                dialogInterface?.dismiss()
                                finish()
                            }).show()
                    } else {
                        Timber.d("No harmful Package Found!")
                    }
                }
            })
        }
    }

    private fun readIntentExtras() {
        // Missing extras become empty strings, so an absent video id leads to nothing being loaded
        // in onReady.
        videoId = intent?.getStringExtra("PARAM_VIDEO_ID") ?: ""
        source = intent?.getStringExtra("PARAM_SOURCE") ?: ""
        sourceId = intent?.getStringExtra("PARAM_SOURCE_ID") ?: ""
    }

    private fun loadVideo() {
        // Does nothing until onCreate has assigned the listener; the video itself is loaded from
        // the listener's onReady.
        playerListener?.let {
            yt_player_view.addYouTubePlayerListener(it)
        }
    }

    private fun sendWatchDuration() {
        // Nothing is sent when no time was counted; empty source values are left out, and the
        // duration goes as a string, for example "90".
        if (durationWatched > 0) {
            val intent = Intent(this, YoutubeAnalyticsService::class.java)
            intent.putExtra("PARAM_VIDEO_ID", videoId)
            if (source.isNullOrEmpty().not()) {
                intent.putExtra("PARAM_SOURCE", source)
            }
            if (sourceId.isNullOrEmpty().not()) {
                intent.putExtra("PARAM_SOURCE_ID", sourceId)
            }
            intent.putExtra("PARAM_DURATION", durationWatched.toString())
            startService(intent)
            durationWatched = 0
        }
    }

    override fun onBackPressed() {
        // Back first leaves fullscreen and only closes the activity from normal view.
        if (yt_player_view.isFullScreen()) {
            yt_player_view.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_y_t_player)

        readIntentExtras()
        // Lets the player view follow this activity's lifecycle.
        lifecycle.addObserver(yt_player_view)
        // Inflated before the listener is built because onReady passes this view to the
        // controller.
        customPlayerUi = yt_player_view.inflateCustomPlayerUi(R.layout.layout_custom_ytplayer)
        // The listener is also the controller's PlayStateListener and is passed to it as the last
        // argument, which is how isPlaying gets updated.
        playerListener = object : AbstractYouTubePlayerListener(), CustomPlayerUiController.PlayStateListener {
            override fun onPlayStateChanged(playing: Boolean) {
                isPlaying = playing
            }

            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@YTPlayerActivity.youTubePlayer = youTubePlayer
                val playerUiController = CustomPlayerUiController(
                    this@YTPlayerActivity,
                    this@YTPlayerActivity.customPlayerUi,
                    youTubePlayer,
                    yt_player_view,
                    this
                )

                youTubePlayer.addListener(playerUiController)
                yt_player_view.addFullScreenListener(playerUiController)

                if (videoId.isNullOrEmpty().not()) {
                    // Uses the lifecycle to pick between playing at once and only cueing, starting
                    // at 0 seconds.
                    youTubePlayer.loadOrCueVideo(lifecycle, videoId!!, 0f)
                }
            }
        }
        // Returning here skips loadVideo and the timer; see loadPending.
        if (isDeveloperModeEnabled()) {
            showDeveloperSettingsDialog()
            return
        }
        loadVideo()
        startDurationTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent before the timer is disposed and the scope cancelled.
        sendWatchDuration()
        timerSubscription?.dispose()
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (isDeveloperModeEnabled()) {
            loadPending = true
            // Pauses playback while developer mode is on; this does nothing before the player is
            // ready.
            youTubePlayer?.pause()
            showDeveloperSettingsDialog()
        } else {
            dismissDeveloperSettingsDialog()
            if (loadPending) {
                loadPending = false
                loadVideo()
                startDurationTimer()
            }
            // Resumes playback on every resume without developer mode; does nothing while the
            // player is still null.
            youTubePlayer?.play()
        }

        // Runs on every resume, including while the developer dialog is showing.
        loadBlockedPackages()
    }

    /**
     * No activity component is supplied to the base class.
     */
    override fun getActivityComponent(): ActivityComponent? {
        return null
    }
}
