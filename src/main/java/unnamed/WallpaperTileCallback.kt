package unnamed

import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** Shows a wallpaper in its tile, framed when it is the chosen one. */
fun WallpaperTileCallback(@Suppress("UNUSED_PARAMETER") kind: Int): (WallpaperTile, WallpaperTile.Item) -> Unit =
    { tile, item -> tile.show(item, item.selected) }
