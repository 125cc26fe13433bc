package unnamed

import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** The Wallpaper page's delete request (long press on an added image): the image leaves the list. */
class ItemMethodReference(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val fragment: WallpaperSettingsFragment,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>,
    @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (WallpaperTile.Item) -> Unit {
    override fun invoke(item: WallpaperTile.Item) = fragment.viewModel.delete(item)
}
