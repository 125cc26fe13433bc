package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Saves the home wallpaper chosen for the browser's home page (0: none) in place of a picked picture and shows it there. */
class SetWallpaperBlock(
    private val tab: BrowserTabFragment,
    private val wallpaper: Int,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BrowserServices.prefs().edit().putInt(HomeSettings.WALLPAPER, wallpaper).remove(HomeSettings.WALLPAPER_IMAGE).apply()
        tab.homeContent?.refresh()
    }
}
