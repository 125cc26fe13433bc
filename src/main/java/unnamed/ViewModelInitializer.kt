package unnamed

import androidx.lifecycle.ViewModelProvider
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment

/** Makes the Wallpaper page's view model, kept with the page, for the page's own application (not the factory kept process-wide). */
class ViewModelInitializer(private val fragment: WallpaperSettingsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> WallpaperViewModel {
    override fun invoke(): WallpaperViewModel =
        ViewModelProvider(fragment, ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().application))[WallpaperViewModel::class.java]
}
