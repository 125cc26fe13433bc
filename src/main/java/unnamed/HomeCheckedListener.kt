/*
 * Saves a game booster switch into the fragment's state store, asks for the needed permission when
 * the switch is turned on, and then refreshes the boost button.
 */
package unnamed

import android.widget.CompoundButton
import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment

/** The game booster home switches: 0 the cleaner (needs all-files access), 1 frame generation (needs the overlay). */
class HomeCheckedListener(private val fragment: GameBoosterHomeFragment, private val kind: Byte) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // Changes made while switchUpdater is updating are ignored, so programmatic updates
        // neither store nor request anything.
        if (fragment.switchUpdater.updating) return
        if (kind.toInt() == 0) {
            fragment.stateStore.tapCleaner = checked
            if (checked) fragment.requestAllFilesAccess()
        } else {
            fragment.stateStore.frameGeneration = checked
            if (checked) fragment.requestOverlayPermission()
        }
        fragment.updateBoostButton()
    }
}
