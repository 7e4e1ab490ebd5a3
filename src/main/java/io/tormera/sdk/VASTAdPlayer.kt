/*
 * Plays one video from a URL with Android's MediaPlayer on a SurfaceView inside a Compose layout,
 * and reports progress, start, errors and dismissal to a PlaybackListener. setup creates the player
 * and sets its data source. onSurfaceCreated then attaches the display and prepares the player
 * asynchronously, and the prepared callback starts playback and the progress ticker. Player state
 * changes are launched on the lazily created player dispatcher, while listener calls switch to
 * mainDispatcher. finish runs once, reports full progress and dismisses; cleanup releases the
 * player and closes the dispatcher as the last step.
 */
package io.tormera.sdk

import android.app.Activity
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each public entry point launches a new coroutine on the player dispatcher, so callers return at
 * once and never block on MediaPlayer work.
 */
internal class VASTAdPlayer(
    private val url: String,
    private val logger: Logger,
    // Dispatcher that runs on the Main/UI thread
    private val mainDispatcher: CoroutineDispatcher
) : FullscreenAdPlayer {

    /**
     * Receives progress, start, error and dismiss callbacks; it is set in setup and cleared in
     * cleanup.
     */
    private var playerListener: PlaybackListener? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set once setupAsync passes its guards, so a later setup call does nothing.
     */
    private var setupStarted = false
    private var setupFailed = false
    /**
     * Set by the prepared callback and by resume, and cleared by pause; the ticker stops when it
     * reads false.
     */
    private var isPlaying = false
    /**
     * Becomes true only in the first prepared callback, so pause and resume do nothing before
     * playback has started once.
     */
    private var hasStarted = false

    // Job of the progress ticker
    private var progressJob: Job? = null

    // Single-threaded dispatcher on which all player work runs
    private val lazyDispatcher = lazy { ExecutorFactory.createExecutor("TormeraPlayer") }

    /**
     * Atomic so that getAndSet in finish lets only the first call through, whether it comes from
     * completion or from the ticker reaching the end.
     */
    private var isFinished = AtomicBoolean(false)

    /**
     * The listener is stored before launching, so errors raised during setupAsync can reach it;
     * the activity is not used.
     */
    override fun show(playerListener: PlaybackListener, activity: Activity) {
        this.playerListener = playerListener

        CoroutineScope(getDispatcher()).launch {
            setupAsync()
        }
    }

    override fun onResume() {
        CoroutineScope(getDispatcher()).launch {
            logger.d { "onResume()" }
            // Restarts only a player that has started once, is not finished and is currently
            // paused, seeking to its current position before start.
            if (hasStarted && !isFinished.get() && !isPlaying) {
                isPlaying = true

                mediaPlayer?.let { player ->
                    val resumePosition = player.currentPosition
                    seekTo(resumePosition)
                    player.start()
                    startProgressLoop()
                } ?: run {
                    logger.d { "onResume: mediaPlayer is null. Ignoring." }
                }
                return@launch
            }

            // A finished ad is never restarted, and a redundant resume, such as one while already
            // playing, only logs.
            if (isFinished.get()) {
                logger.d { "Can't resume due to isFinished = ${isFinished.get()}." }
                logger.d { "Seeking to the end." }
                // Keep the finished video on its last frame
                mediaPlayer?.let { player ->
                    player.seekTo(player.duration.toLong(), MediaPlayer.SEEK_PREVIOUS_SYNC)
                } ?: run {
                    logger.d { "onResume: mediaPlayer is null. Ignoring." }
                }
            } else {
                logger.d { "Can't resume due to hasStarted = $hasStarted || isPlaying = $isPlaying." }
            }
        }
    }

    override fun onPause() {
        CoroutineScope(getDispatcher()).launch {
            logger.d { "onPause()" }
            // Pause is ignored before the first playback and after finish; a second pause returns
            // early because isPlaying is already false.
            if (!hasStarted || isFinished.get()) {
                logger.d { "Can't pause due to hasStarted=$hasStarted || isFinished=${isFinished.get()}" }
                return@launch
            }
            if (!isPlaying) {
                logger.d { "Player already paused" }
                return@launch
            }

            isPlaying = false

            mediaPlayer?.apply {
                pause()
            } ?: logger.d { "onPause: mediaPlayer is null. Ignoring." }

            // Stop the ticker
            progressJob?.cancel()
            progressJob = null
        }
    }

    fun finish() {
        CoroutineScope(getDispatcher()).launch {
            logger.d { "Finishing" }
            // getAndSet makes this idempotent: a second finish, from completion or from the
            // ticker, sees true and returns.
            if (isFinished.getAndSet(true)) {
                logger.d { "Finish was called - doing nothing" }
                return@launch
            }

            // Cancel the ticker immediately
            progressJob?.cancel()
            progressJob = null

            // The duration is sent as both total and position so the listener sees full progress;
            // with no player, 1 of 1 gives the same full ratio.
            val duration = mediaPlayer?.duration?.toFloat() ?: run {
                logger.d { "Media player is null. Operating with dummy duration." }
                1f
            }

            // Switch to MAIN thread to update UI (Listener)
            withContext(mainDispatcher) {
                playerListener?.let {
                    it.onProgress(duration, duration)
                    it.onCompletion()
                }
            }
        }
    }

    /**
     * Every launch goes through here, so all player state is handled on this one dispatcher.
     */
    private fun getDispatcher() = lazyDispatcher.value

    /**
     * Sets up the media player.
     */
    private suspend fun setupAsync() {
        logger.d { "setupAsync" }
        if (setupStarted) {
            logger.d { "Setup already started. Must not call it twice or more." }
            return
        }
        if (setupFailed) {
            logger.d { "Can't try setup player again" }
            return
        }
        setupStarted = true

        // The return statements inside apply leave setupAsync itself, so after a data source error
        // the player is released, mediaPlayer stays unassigned and the other methods see null.
        mediaPlayer = MediaPlayer().apply {
            try {
                setDataSource(url)
            } catch (e: FileNotFoundException) {
                // Switch to Main for Listener
                withContext(mainDispatcher) {
                    playerListener?.showError(ShowError(ShowError.Type.MEDIA_FILE_NOT_FOUND))
                }
                release()
                return
            } catch (e: Exception) {
                withContext(mainDispatcher) {
                    playerListener?.showError(
                        ShowError(
                            ShowError.Type.MEDIA_PLAYER_ERROR,
                            e.message
                        )
                    )
                }
                release()
                return
            }

            setOnCompletionListener {
                onPlayerCompletion(it)
            }
            // Preparation is not started here but in onSurfaceCreated, once a display exists.
            setOnErrorListener(::onPlayerError)
        }
    }

    fun onPlayerCompletion(mp: MediaPlayer) {
        logger.d { "onPlayerCompletion" }
        mediaPlayer?.setOnCompletionListener(null)
        finish()
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, which on Android leads it to
     * call the completion listener, so finish runs as well.
     */
    fun onPlayerError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        logger.d { "onPlayerError: $what <> $extra" }

        // Switch to Main for Listener
        kotlinx.coroutines.CoroutineScope(mainDispatcher).launch {
            playerListener?.showError(
                ShowError(
                    ShowError.Type.MEDIA_PLAYER_ERROR,
                    "General error: $what <> $extra"
                )
            )
        }
        return false
    }

    /**
     * Only one ticker runs at a time; pause and finish null progressJob so that a later resume can
     * start a new one.
     */
    private fun startProgressLoop() {
        if (progressJob != null) {
            logger.d { "Progress job already running!" }
            return
        }

        progressJob = CoroutineScope(getDispatcher()).launch {
            while (isActive) {
                // State is rechecked on each tick because pause and finish only cancel the job,
                // which stops at its next suspension point.
                if (isFinished.get() || !isPlaying) break

                val player = mediaPlayer
                if (player == null) {
                    logger.d { "Media player is null, stopping ticker" }
                    break
                }

                try {
                    // Duration is not known until preparation ends, so the loop polls every 100 ms
                    // instead of reporting a zero-length video.
                    if (player.duration <= 0) {
                        if (setupFailed) break
                        logger.d { "Media player duration is <= 0 ms (duration: ${player.duration} ms)" }
                        // Wait a bit before checking again
                        delay(100)
                        continue
                    }

                    val playbackTime = player.currentPosition.toFloat()
                    val duration = player.duration.toFloat()

                    // Switch to Main Thread to update UI listener
                    withContext(mainDispatcher) {
                        playerListener?.onProgress(playbackTime, duration)
                    }

                    // Position reaching duration, for example 15000 of 15000 ms, ends the ad; this
                    // path and onPlayerCompletion both call finish, and isFinished keeps only the
                    // first.
                    if (duration <= playbackTime) {
                        finish()
                        break // Stop the loop
                    }
                } catch (ex: IllegalStateException) {
                    // MediaPlayer throws IllegalStateException for queries in invalid states, such
                    // as after release, and that ends the ticker.
                    logger.d { "MediaPlayer Error: $ex" }
                    break
                }

                // Progress is reported about five times per second.
                delay(200)
            }
        }
    }

    /**
     * The display is set before prepareAsync so that decoded frames have a surface to draw on. A
     * destroyed surface (null holder) only detaches the display, and a player that has already
     * started is not prepared again when its surface comes back.
     */
    fun onSurfaceCreated(surfaceView: SurfaceView, surfaceHolder: SurfaceHolder?) {
        CoroutineScope(getDispatcher()).launch {
            logger.d { "onSurfaceCreated" }
            mediaPlayer?.apply {
                setDisplay(surfaceHolder)
                if (surfaceHolder == null || hasStarted) return@launch
                // The prepared callback unregisters itself, then starts playback, marks the player
                // as playing and resumed, and starts the ticker.
                setOnPreparedListener {
                    seekTo(0)
                    playerListener?.onStart()
                    setOnPreparedListener(null)
                    it.start()
                    this@VASTAdPlayer.isPlaying = true
                    hasStarted = true
                    startProgressLoop()
                    updateLayoutBounds(surfaceView)
                }
                prepareAsync()
            }
        }
    }

    /**
     * Updates the bounds of video to make it scale in center crop mode - the video fills the whole ad view
     * with some parts of it cut.
     */
    fun updateLayoutBounds(surfaceView: SurfaceView) {
        CoroutineScope(getDispatcher()).launch {
            val player = mediaPlayer ?: return@launch
            val widthRatio = surfaceView.width.toFloat() / player.videoWidth.toFloat()
            val heightRatio = surfaceView.height.toFloat() / player.videoHeight.toFloat()
            // Taking the larger ratio makes the video cover the view. For example, a 1080x1920
            // view and a 1920x1080 video give ratios of 0.5625 and 1.778, so the surface becomes
            // 3413x1920 and its sides are cropped.
            val coverScale = widthRatio.coerceAtLeast(heightRatio)

            // Layout params are changed on the main thread because views may only be modified
            // there.
            withContext(mainDispatcher) {
                val params = surfaceView.layoutParams
                params.width = (player.videoWidth * coverScale).toInt()
                params.height = (player.videoHeight * coverScale).toInt()
                surfaceView.layoutParams = params
            }
        }
    }

    /**
     * Returns a composable that centers a single surface view built by SurfaceViewFactory;
     * audioInitialMuted is not used here.
     */
    @Composable
    override fun createContent(audioInitialMuted: Boolean): @Composable () -> Unit {
        val context = LocalContext.current
        return {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                AndroidView(
                    modifier = Modifier.align(Alignment.Center),
                    factory = SurfaceViewFactory(context, this@VASTAdPlayer)
                )
            }
        }
    }

    override fun setAudioMuted(muted: Boolean) {
        CoroutineScope(getDispatcher()).launch {
            logger.d { "mute - isMuted = $muted" }
            // Muting sets both channels to 0, and unmuting restores full volume of 1.0.
            val volume = if (muted) 0.0f else 1.0f
            mediaPlayer?.setVolume(volume, volume) ?: run {
                logger.d { "mute: mediaPlayer is null" }
            }
        }
    }

    override fun dismiss() {
        CoroutineScope(getDispatcher()).launch {
            logger.d { "cleanup" }
            if (mediaPlayer == null) {
                logger.d { "cleanup: mediaPlayer is null" }
            } else {
                // Listeners are cleared before release so that no callback reaches this object
                // afterwards. Exceptions are only logged, and the fields below are cleared in
                // every case.
                try {
                    mediaPlayer?.apply {
                        setDisplay(null)
                        setOnCompletionListener(null)
                        setOnPreparedListener(null)
                        setOnErrorListener(null)
                        release()
                    }
                } catch (e: Exception) {
                    logger.d { "Exception occurred in cleanup: $e" }
                }
            }
            mediaPlayer = null
            playerListener = null

            // Cancelling the ticker and then closing the dispatcher this coroutine runs on is the
            // last step of teardown.
            progressJob?.cancel()

            // Tear down the player dispatcher
            getDispatcher().close()
        }
    }

    /**
     * Seeks with SEEK_CLOSEST to the exact frame rather than a sync frame. It is called from
     * resume on the player dispatcher, and it only logs when no player exists.
     */
    fun seekTo(msec: Int) {
        logger.d { "seekTo($msec)" }
        mediaPlayer?.seekTo(msec.toLong(), MediaPlayer.SEEK_CLOSEST) ?: run {
            logger.d { "seekTo: mediaPlayer is null" }
        }
    }
}
