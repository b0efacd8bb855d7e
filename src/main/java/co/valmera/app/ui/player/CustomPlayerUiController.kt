/*
 * Drives two text controls over a YouTube player view from player events. Registering this object
 * as the player's listener and full-screen listener is left to the caller; the callbacks below
 * only arrive once it is registered. The playing flag, set on each state change, decides whether a
 * tap on play/pause pauses or plays.
 */
package co.valmera.app.ui.player

import android.content.Context
import android.view.View
import android.widget.TextView
import co.valmera.cef.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * The player's own controls over the video: play/pause and full screen. It tells the listener
 * whether the video is playing.
 */
class CustomPlayerUiController(
        private val context: Context,
        customPlayerUi: View,
        private val youTubePlayer: YouTubePlayer,
        private val youTubePlayerView: YouTubePlayerView,
        private val listener: PlayStateListener
) : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {

    interface PlayStateListener {
        fun onPlayStateChanged(playing: Boolean)
    }

    private val playPause: TextView = customPlayerUi.findViewById(R.id.tv_play_pause)
    private val fullScreen: TextView = customPlayerUi.findViewById(R.id.tv_full_screen)
    /**
     * False until the first PLAYING state arrives, so the first tap calls play.
     */
    private var playing = false

    init {
        playPause.setOnClickListener { if (playing) youTubePlayer.pause() else youTubePlayer.play() }
        fullScreen.setOnClickListener { youTubePlayerView.toggleFullScreen() }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        // Any state other than PLAYING counts as not playing; for example, BUFFERING sets the
        // label to play and tells the listener false.
        playing = state == PlayerConstants.PlayerState.PLAYING
        playPause.text = context.getString(if (playing) R.string.pause else R.string.play)
        listener.onPlayStateChanged(playing)
    }

    override fun onYouTubePlayerEnterFullScreen() {
        // The full-screen label changes only through these callbacks, not on the tap itself.
        fullScreen.text = context.getString(R.string.exit_full_screen)
    }

    override fun onYouTubePlayerExitFullScreen() {
        fullScreen.text = context.getString(R.string.full_screen)
    }
}
