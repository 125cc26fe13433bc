package unnamed

/** Sets how far a dialog's blur has come in (0..1) and applies it. */
class BlurRefreshAction(private val state: BlurState) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        state.progress = progress.coerceIn(0f, 1f)
        state.refresh()
    }
}
