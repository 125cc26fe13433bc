package unnamed

import android.content.Context
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** Shows a wallpaper in its tile on the Wallpaper page, framed when it is the chosen one or the one being applied. */
class TileFactory(
    private val fragment: WallpaperSettingsFragment,
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (WallpaperTile, WallpaperTile.Item) -> Unit {
    override fun invoke(tile: WallpaperTile, item: WallpaperTile.Item) =
        tile.show(item, item.id == (fragment.pendingWallpaperId ?: fragment.selectedWallpaperId))
}
