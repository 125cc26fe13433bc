package unnamed

/** Switches of screen layouts. */
object LayoutFlags {
    @JvmField val flag = FlagReader.Flag("adaptive_layout", true)
    @JvmField val adaptiveChrome = FlagReader.Flag("adaptive_chrome", true)
}
