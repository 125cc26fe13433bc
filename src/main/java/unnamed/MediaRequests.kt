package unnamed

import android.content.Intent
import androidx.core.content.IntentCompat

/**
 * The playback an intent asks for: its uri, inside the playlist it came with (the gallery's videos)
 * or alone; null when it names nothing to play.
 */
fun readMediaRequest(intent: Intent): MediaIntentInfo? {
    val uri = Checks.playbackUri(intent) ?: return null
    val playlist = IntentCompat.getParcelableArrayListExtra(intent, PlayerIntents.EXTRA_PLAYLIST, MediaItem::class.java).orEmpty()
    val start = playlist.indexOfFirst { it.uri == uri }
    if (start < 0) return MediaIntentInfo(listOf(MediaSources.fromUri(uri)), 0, 0L)
    return MediaIntentInfo(playlist.map { MediaSources.fromUri(it.uri, it.displayName) }, start, 0L)
}
