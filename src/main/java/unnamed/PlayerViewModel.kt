/*
 * Owns one ExoPlayer and mirrors its state into a StateFlow of PlaybackState that screens collect.
 * A player listener republishes title, playing, buffering and error after each batch of events,
 * and errors also set the error code directly. Screens call initializePlayer, which does nothing
 * when items are already loaded, and then drive playback with the play, seek, speed and track
 * calls. Positions are stored per media id in the "video_positions" preferences and read back when
 * resuming. The player is released when the view model is cleared.
 */
package unnamed

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.media3.common.MediaItem as PlayerItem

/**
 * The media3 player of the viewer and the video player, and its state. Positions are kept per item
 * so playback resumes where it stopped (the "resume_playback" setting).
 */
class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    val player: ExoPlayer = ExoPlayer.Builder(application).build()
    private val mutableState = MutableStateFlow(PlaybackState())
    /**
     * state and playbackState are two read-only names for the same mutableState flow.
     */
    val state: StateFlow<PlaybackState> get() = mutableState
    val playbackState: StateFlow<PlaybackState> get() = mutableState
    /**
     * Keys are media ids and values are positions in milliseconds; mode 0 is MODE_PRIVATE.
     */
    private val positions = application.getSharedPreferences("video_positions", 0)
    private var externalSubtitle: Uri? = null

    /** The formats of the selected video and audio tracks, and whether the device decodes them. */
    class FormatInfo(val video: Format?, val audio: Format?, val videoSupported: Boolean, val audioSupported: Boolean)

    init {
        player.addListener(object : Player.Listener {
            // onEvents gets each batch of player changes, so publish runs once per batch rather
            // than once per callback.
            override fun onEvents(player: Player, events: Player.Events) = publish()

            override fun onPlayerError(error: PlaybackException) {
                // isPlaying is forced to false at once; the next publish reads the error again
                // from player.playerError.
                mutableState.value = mutableState.value.copy(error = error.errorCodeName, isPlaying = false)
            }
        })
    }

    private fun publish() {
        // copy keeps subtitleDelayMs, which only setSubtitleDelay changes; a null title becomes an
        // empty string.
        mutableState.value = mutableState.value.copy(
            title = player.mediaMetadata.title?.toString().orEmpty(),
            isPlaying = player.isPlaying,
            isBuffering = player.playbackState == Player.STATE_BUFFERING,
            error = player.playerError?.errorCodeName,
        )
    }

    /** Opens [info] and plays it. */
    fun open(info: MediaIntentInfo) {
        // Replaces any current items; prepare then loads the media and play starts it once ready.
        player.setMediaItems(info.playlist, info.startIndex, info.startPositionMs)
        player.prepare()
        player.play()
    }

    /** Opens the request of the player screen, from the saved position when resuming is on. */
    fun initializePlayer(request: MediaIntentInfo) {
        // Items already loaded, for example when the screen is recreated with the same view model,
        // so the running playback is kept.
        if (player.mediaItemCount > 0) return
        val resume = (AppPreferences.getInstance().store.prefs).getBoolean("resume_playback", true)
        val start = request.playlist.getOrNull(request.startIndex)?.mediaId
        // Example: a request at 0 ms with 42000 ms saved starts at 42000. With resume off, or with
        // no item at startIndex, saved is 0 and the request's own position wins through maxOf.
        val saved = if (resume && start != null) positions.getLong(start, 0L) else 0L
        open(MediaIntentInfo(request.playlist, request.startIndex, maxOf(request.startPositionMs, saved)))
    }

    fun play() = player.play()

    fun togglePlayPause() = if (player.isPlaying) player.pause() else player.play()

    fun seekBy(milliseconds: Long) {
        // An unknown duration gives no upper bound. Example: position 3000 ms and a seek of -10000
        // ms is clamped to 0.
        val duration = player.duration.takeIf { it != C.TIME_UNSET } ?: Long.MAX_VALUE
        player.seekTo((player.currentPosition + milliseconds).coerceIn(0L, duration))
    }

    fun setSpeed(speed: Float) = player.setPlaybackSpeed(speed)

    fun release() {
        // Stops and clears the items but keeps the player instance; only onCleared releases it.
        player.stop()
        player.clearMediaItems()
    }

    fun savePlaybackProgress() {
        // Nothing is saved when there is no current item.
        val item = player.currentMediaItem ?: return
        savePositionNow(item, player.currentPosition)
    }

    suspend fun savePosition(mediaItem: PlayerItem, position: Long, title: String) = savePositionNow(mediaItem, position)

    private fun savePositionNow(mediaItem: PlayerItem, position: Long) {
        // Example: duration 60000 ms and position 59500 ms is at least 59000, so 0 is stored. With
        // an unknown duration the position is stored as is.
        val duration = player.duration
        // A finished video starts from the beginning next time.
        val keep = if (duration != C.TIME_UNSET && position >= duration - 1_000L) 0L else position
        positions.edit().putLong(mediaItem.mediaId, keep).apply()
    }

    fun hasExternalSubtitle(): Boolean = externalSubtitle != null

    /** Adds the subtitle file [uri] to the current item and shows it. */
    fun loadSubtitle(uri: Uri) {
        val item = player.currentMediaItem ?: return
        // Recorded before the item is replaced, so hasExternalSubtitle reports true from here on.
        externalSubtitle = uri
        // The SubRip MIME type makes the file parse as SRT whatever its name, and the default flag
        // lets it be selected automatically.
        val subtitle = PlayerItem.SubtitleConfiguration.Builder(uri).setMimeType(MimeTypes.APPLICATION_SUBRIP)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
        // Index and time are captured before the replacement, so seekTo returns to the same item
        // and moment before prepare loads the new subtitle.
        val position = player.currentPosition
        // Only the current item is replaced, so the rest of the playlist stays.
        val index = player.currentMediaItemIndex
        player.replaceMediaItem(index, item.buildUpon().setSubtitleConfigurations(listOf(subtitle)).build())
        player.seekTo(index, position)
        player.prepare()
    }

    fun setSubtitleDelay(delayMs: Long) {
        // Only recorded in the state for collectors; this method does not pass it to the player.
        mutableState.value = mutableState.value.copy(subtitleDelayMs = delayMs)
    }

    /** Picks track [index] of [type]'s groups; -1 turns the type off. */
    fun selectTrack(type: Int, index: Int) {
        // Only groups of this type are counted, so audio index 1 means the second audio group.
        val groups = player.currentTracks.groups.filter { it.type == type }
        // Earlier overrides of this type are cleared first, so at most one override remains.
        val builder = player.trackSelectionParameters.buildUpon().clearOverridesOfType(type)
        if (index < 0) {
            builder.setTrackTypeDisabled(type, true)
        } else {
            builder.setTrackTypeDisabled(type, false)
            // Track 0 of the chosen group is forced. An index past the list leaves the type
            // enabled with no override, so the player picks the track itself.
            groups.getOrNull(index)?.let { builder.setOverrideForType(TrackSelectionOverride(it.mediaTrackGroup, 0)) }
        }
        player.trackSelectionParameters = builder.build()
    }

    fun currentFormats(): FormatInfo {
        // First selected group of the type, or null when none is selected.
        fun selected(type: Int) = player.currentTracks.groups.firstOrNull { it.type == type && it.isSelected }
        val video = selected(C.TRACK_TYPE_VIDEO)
        val audio = selected(C.TRACK_TYPE_AUDIO)
        // A type with no selected group counts as supported, since null != false is true.
        return FormatInfo(video?.getTrackFormat(0), audio?.getTrackFormat(0), video?.isSupported != false, audio?.isSupported != false)
    }

    /**
     * Frees the player's resources once the owning screen is finished for good.
     */
    override fun onCleared() = player.release()

    companion object {
        @JvmField
        val Factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory()
    }
}
