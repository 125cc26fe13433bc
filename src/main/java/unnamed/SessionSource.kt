package unnamed

/**
 * A file category the file manager can show: id, name and icon resources, the file extensions it
 * collects and the folder it stands for, if any. The companion gives the saved appearance.
 */
data class SessionSource(
    val id: String,
    val name: Int,
    val icon: Int,
    val extensions: List<String>,
    val specialPath: String?,
) {
    companion object {
        /** The appearance as it is saved now. */
        @JvmStatic
        fun currentState(): ThemeState = AppearanceSettings.current
    }
}
