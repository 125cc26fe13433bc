package unnamed

import android.content.Context
import com.quanoro.tvsearch.R

/** The browser's start page: the one set in the settings, else the built-in home page. */
object HomePages {
    @JvmStatic
    fun defaultPage(): String? = AppPreferences.getString("browser_home_page", "").ifBlank { null }

    @JvmStatic
    fun currentHome(context: Context, @Suppress("UNUSED_PARAMETER") session: Any?): String =
        defaultPage()?.let { AppUtils.homePageUrl(context, it) } ?: context.getString(R.string.quick_search_home_page_url)
}
