package unnamed

import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** A built-in home wallpaper of the quick search browser, by drawable. */
class WallpaperItem(resId: Int) : WallpaperTile.Item("wallpaper_$resId", imageRes = resId)
