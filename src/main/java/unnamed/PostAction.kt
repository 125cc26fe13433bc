/*
 * Attaches a screen tracker for the game booster home to its ad slot, bound to the fragment's view
 * lifecycle.
 */
package unnamed

import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment

/** Fills the game booster home's ad slot. */
class PostAction(private val fragment: GameBoosterHomeFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : UiAction {
    /**
     * One tracker per action instance, reused by every run.
     */
    private val tracker = ScreenTracker(FeatureKey.GAME_BOOSTER_HOME, 2)

    override fun run() {
        // Does nothing when the binding is gone or the slot is not a FrameLayout.
        val slot = fragment.viewBinding?.adviewLayout as? android.widget.FrameLayout ?: return
        tracker.attach(fragment.viewLifecycleOwner, fragment.requireActivity(), slot)
    }
}
