package unnamed

import androidx.lifecycle.ViewModelProvider
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment

/** Makes the Wallpaper page's view model, kept with the page. */
class ViewModelInitializer(private val fragment: WallpaperSettingsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> WallpaperViewModel {
    override fun invoke(): WallpaperViewModel = ViewModelProvider(fragment)[WallpaperViewModel::class.java]
}
