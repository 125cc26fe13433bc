package unnamed

import android.content.Context
import android.os.Build

/** Texts of the About page. */
object AboutInfoRepository {
    /** The device the app runs on: maker, model and Android version. */
    @JvmStatic
    fun loadSummary(context: Context): String? =
        listOf(Build.MANUFACTURER, Build.MODEL).filter { !it.isNullOrBlank() }.joinToString(" ")
            .plus(" \u00b7 Android ${Build.VERSION.RELEASE}")
}
