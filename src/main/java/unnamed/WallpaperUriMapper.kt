package unnamed

import android.net.Uri

/** Built-in wallpapers are drawables; any other id is the address of a picked image. */
object WallpaperUriMapper {
    @JvmStatic
    fun uriFor(id: String): Uri? = if (id in WallpaperResMapper.drawables) null else Uri.parse(id)
}
