package unnamed

object FeatureFlagDefinitions {
    /** Resuming and retrying downloads from their notification. */
    @JvmField
    val downloadResume = FlagReader.Flag("quick_search_download_resume", true)
}
