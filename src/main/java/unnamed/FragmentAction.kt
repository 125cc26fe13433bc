package unnamed

import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment

/** Wallpaper page actions: [kind] 0 tells whether a choice is being applied (tiles wait), 1 opens the image picker. */
class FragmentAction(private val fragment: WallpaperSettingsFragment, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        if (kind == 0) return fragment.selectionInProgress
        fragment.imagePickerLauncher.launch(arrayOf("image/*"))
        return true
    }
}
