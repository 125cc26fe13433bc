package unnamed

import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** Setup offers no deleting of wallpapers: a long press does nothing. */
fun TileDecorator(@Suppress("UNUSED_PARAMETER") kind: Int): (WallpaperTile.Item) -> Unit = {}
