/*
 * Refreshes the subscription screen's renewal and trial texts when a plan button in the toggle
 * group becomes checked.
 */
package unnamed

import com.google.android.material.button.MaterialButtonToggleGroup
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity

/** A plan chosen: its renewal and trial texts. */
class PlanCheckedListener(private val activity: SubscriptionActivity, @Suppress("unused") private val kind: Byte) :
    MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        // The group also reports buttons being unchecked; only the newly checked one triggers the
        // refresh, so a switch updates the texts once.
        if (!isChecked) return
        activity.updateRenewalText()
        activity.updateTrialText()
    }
}
