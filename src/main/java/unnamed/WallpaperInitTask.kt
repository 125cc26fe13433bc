/*
 * Reads the three saved wallpaper settings and applies them to the page's preview, when it has
 * one.
 */
package unnamed

import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Shows the saved blur, tint colour and tint level on the Wallpaper page's preview. */
class WallpaperInitTask(
    private val fragment: WallpaperSettingsFragment,
    continuation: Continuation<*>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val preview = fragment.previewView ?: return
        val colors = DarkModeHelper.tintColors()
        // A stored index outside the colour list is clamped to it; for example, 7 with five
        // colours picks the last one.
        preview.setTintColor(colors[SettingsDataStore.readInt(0, "appearance_wallpaper_tint_mode").coerceIn(colors.indices)])
        // Blur and tint are clamped to the 0 to 10 scale the preview works in.
        preview.setBlur(SettingsDataStore.readInt(0, "appearance_wallpaper_blur").coerceIn(0, 10))
        preview.setTint(SettingsDataStore.readInt(0, "appearance_wallpaper_tint").coerceIn(0, 10))
    }
}
