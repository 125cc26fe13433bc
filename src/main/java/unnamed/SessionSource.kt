package unnamed

/**
 * A file category the file manager can show: id, name and icon resources, the file extensions it
 * collects and the folder it stands for, if any. The companion gives the saved appearance and
 * whether the first-run agreements include a disclaimer.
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

        /** The app's session store. */
        @JvmStatic
        fun sessionRepository(): SessionRepository = SessionRepository.get()

        /** A disclaimer joins the first-run agreements when its page is switched on. */
        @JvmStatic
        suspend fun isDisclaimerRequired(): Boolean = FlagReader.read(FeatureFlags.disclaimerPage)
    }
}
