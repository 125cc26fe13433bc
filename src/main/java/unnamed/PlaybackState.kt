package unnamed

/** What the player is doing: the item's title, playing or buffering, an error, the subtitle delay. */
data class PlaybackState(
    val title: String = "",
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val error: String? = null,
    val subtitleDelayMs: Long = 0L,
)
