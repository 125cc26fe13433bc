/*
 * Lists the AI feature rows an app package offers, each with a title, summary and key string.
 * Packages in the search set get quick search, and packages in the sound set get two upscaler
 * rows. Every package gets the scheduler and ad advisor rows, and frame generation is added only
 * for one package on SDK 29 or higher. A package in both sets gets both groups, and the order is
 * search, sound, the two common rows, then frame generation.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The AI features an app offers, each switched on or off in the AI features page. */
object FeatureCatalog {
    private val SEARCH_APPS = setOf("com.torlelio.superapp", "com.quanoro.quicksearch", "com.quanoro.tvsearch", "com.quanoro.downloader")
    private val SOUND_APPS = setOf("com.torlelio.superapp", "com.soundwave", "com.soundwave.tv")

    @JvmStatic
    fun features(packageName: String, capabilities: DeviceCapabilities): List<FeatureItem> = buildList {
        // An unknown package skips both sets and gets just the scheduler and ad advisor rows.
        if (packageName in SEARCH_APPS) {
            add(FeatureItem(R.string.intelligence_feature_quick_search, R.string.settings_ai_feature_quick_search_summary, null, "quick_search"))
        }
        if (packageName in SOUND_APPS) {
            add(FeatureItem(R.string.intelligence_feature_upscaler_5, R.string.settings_ai_feature_upscaler_summary, null, "soundwave_frequency_upscaler_5"))
            add(FeatureItem(R.string.intelligence_feature_upscaler_10, R.string.settings_ai_feature_upscaler_summary, null, "soundwave_frequency_upscaler_10"))
        }
        add(FeatureItem(R.string.intelligence_feature_os_scheduler, R.string.settings_ai_feature_os_scheduler_summary, null, "torlelio_os_scheduler"))
        add(FeatureItem(R.string.intelligence_feature_ad_advisor, R.string.settings_ai_feature_ad_advisor_summary, null, "torlelio_ad_advisor"))
        // Frame generation needs Android 10.
        if (packageName == "com.torlelio.superapp" && capabilities.sdkInt >= 29) {
            add(FeatureItem(R.string.intelligence_feature_framegen, R.string.settings_ai_feature_framegen_summary, null, "gamebooster_framegen"))
        }
    }
}
