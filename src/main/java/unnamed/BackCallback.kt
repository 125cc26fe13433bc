package unnamed

import androidx.activity.OnBackPressedCallback
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity

/** A back-press handler: screens override [handleBack]; kind 8 steps first-run setup back. */
open class BackCallback(private val owner: Any? = null, private val kind: Int = 0) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = handleBack()

    open fun handleBack() {
        if (owner is com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment) return owner.handleBack()
        if (kind == 8 && owner is OnboardActivity) {
            // On the first page back leaves setup the usual way.
            if (!owner.viewModel.back()) {
                isEnabled = false
                owner.onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
