package unnamed

/** Switches of the promotion of the app's other editions. */
object FeatureFlags5 {
    @JvmField val installTvApp = FlagReader.Flag("install_tv_app", true)
}
