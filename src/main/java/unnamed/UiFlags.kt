package unnamed

object UiFlags {
    /** The launcher icon picker screen. */
    val iconPicker = FlagReader.Flag("ui_icon_picker", true)
}
