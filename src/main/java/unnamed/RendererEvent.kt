package unnamed

/** What became of a screen's liquid renderer. */
data class RendererEvent(val mode: DesignMode, val status: RendererStatus, val reason: String?)
