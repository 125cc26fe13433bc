package unnamed

import android.net.Uri
import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupAppearanceFragment
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/**
 * For the setup's appearance page: kind 0 tells the wallpaper grid it is never busy; kind 1 follows
 * the setup state (the required-wallpaper notice shows until one is chosen, the answer says if it shows); kind 2 is the add-image
 * entry: it picks an image, which becomes the chosen wallpaper.
 */
class ThemeModeCallback(private val fragment: SetupAppearanceFragment, private val kind: Int) :
    () -> Boolean, (OnboardViewModel.State) -> Boolean {

    override fun invoke(): Boolean {
        if (kind == 2) pickImage()
        return false
    }

    override fun invoke(state: OnboardViewModel.State): Boolean {
        val required = state.wallpaper.wallpaperId == null
        fragment.requiredNotice?.visibility = if (required) View.VISIBLE else View.GONE
        return required
    }

    private fun pickImage() {
        val activity = fragment.requireActivity()
        var launcher: androidx.activity.result.ActivityResultLauncher<Any?>? = null
        // Registered for this one pick (a page's own launchers must exist before it starts).
        launcher = activity.activityResultRegistry.register("setup_wallpaper_image", ResultContract(0)) { uri ->
            launcher?.unregister()
            if (uri !is Uri || !fragment.isAdded) return@register
            if (WallpaperTile.load(activity, uri) == null) {
                fragment.showSnackbar(R.string.wallpaper_image_unreadable)
            } else {
                fragment.onboardController.addWallpaperImage(uri)
            }
        }
        launcher.launch("image/*")
    }
}
