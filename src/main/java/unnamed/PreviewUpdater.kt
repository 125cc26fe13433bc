package unnamed

/** A change on the Wallpaper page's controls, shown on [preview] at once and saved: [kind] 0 blur level, 1 tint colour, 2 tint level. */
class PreviewUpdater(private val preview: WallpaperPreviewView, private val kind: Int) : (Int) -> Unit {
    override fun invoke(value: Int) {
        when (kind) {
            0 -> preview.setBlur(value).also { SettingsDataStore.shared.putInt("appearance_wallpaper_blur", value) }
            1 -> preview.setTintColor(value).also {
                SettingsDataStore.shared.putInt("appearance_wallpaper_tint_mode", DarkModeHelper.tintColors().indexOf(value))
            }
            else -> preview.setTint(value).also { SettingsDataStore.shared.putInt("appearance_wallpaper_tint", value) }
        }
    }
}
