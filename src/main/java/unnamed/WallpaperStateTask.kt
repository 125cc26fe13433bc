package unnamed

import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Follows the Wallpaper page's wallpapers: the grid gets the add-image [entry] and the tiles, the preview the chosen one. */
class WallpaperStateTask(
    private val fragment: WallpaperSettingsFragment,
    private val entry: Any,
    continuation: Continuation<*>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.tiles.collect { tiles ->
            val chosen = DarkModeHelper.wallpaperUri()
            fragment.selectedWallpaperId = chosen
            fragment.previewView?.showWallpaper(chosen)
            fragment.adapter?.submitList(listOf(entry) + tiles)
        }
    }
}
