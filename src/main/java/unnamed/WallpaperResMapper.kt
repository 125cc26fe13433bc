/*
 * Maps built-in wallpaper ids to drawables; any id missing here is handled as a picked image's
 * address.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The built-in wallpapers by id. */
object WallpaperResMapper {
    @JvmField
    val drawables: Map<String, Int> = mapOf(
        "solid_wallpaper_01" to R.drawable.solid_wallpaper_01,
        "abstract_wallpaper_01" to R.drawable.abstract_wallpaper_01,
    )
}
