package unnamed

import androidx.media3.common.MediaItem as PlayerItem

/** What the player opens: a playlist, the item it starts at and where in it (ms). */
class MediaIntentInfo(val playlist: List<PlayerItem>, val startIndex: Int, val startPositionMs: Long) {
    /** One item from its start ([startPositionMs] 0). */
    constructor(item: PlayerItem, startPositionMs: Int) : this(listOf(item), 0, startPositionMs.toLong())
}
