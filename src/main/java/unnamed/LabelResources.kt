/*
 * Pairs each row key of the info page with a string resource and resolves the text only when
 * asked, so a label follows the locale of the Context passed in. The list holds nine entries:
 * three platform rows and six feature rows.
 */
package unnamed

import android.content.Context
import com.quanoro.tvsearch.R

/** Localized labels of the info page's rows, by row key. */
object LabelResources {
    /**
     * The resource id stays private; callers get the text only through label with a Context.
     */
    class Label(val key: String, private val res: Int) {
        fun label(context: Context): String = context.getString(res)
    }

    /**
     * Callers receive the rows in this order, and each key appears once.
     */
    val all = listOf(
        Label("platform_enabled", R.string.intelligence_info_enabled),
        Label("platform_mode", R.string.intelligence_info_mode),
        Label("platform_quota", R.string.intelligence_info_quota),
        Label("features_quick_search", R.string.intelligence_feature_quick_search),
        Label("features_soundwave_frequency_upscaler_5", R.string.intelligence_feature_upscaler_5),
        Label("features_soundwave_frequency_upscaler_10", R.string.intelligence_feature_upscaler_10),
        Label("features_torlelio_os_scheduler", R.string.intelligence_feature_os_scheduler),
        Label("features_torlelio_ad_advisor", R.string.intelligence_feature_ad_advisor),
        Label("features_gamebooster_framegen", R.string.intelligence_feature_framegen),
    )
}
