package unnamed

/** Display modes a screen may switch to: kind 0 keeps the current size, kind 1 seamless rate changes. */
class ModeFilter(private val current: DisplayModeInfo, private val kind: Int) : (DisplayModeInfo) -> Boolean {
    override fun invoke(candidate: DisplayModeInfo): Boolean = when (kind) {
        0 -> candidate.width == current.width && candidate.height == current.height
        else -> candidate.modeId == current.modeId ||
            current.alternativeRefreshRates.any { kotlin.math.abs(it - candidate.framesPerSecond) < 0.5f }
    }
}
