/*
 * Collects the preferences' change stream for as long as the calling scope is alive. On each
 * emission it re-applies the four sliders and the edge switch, then checks Do Not Disturb access.
 * The sheet's updatingFromState flag is true only while those views are being written.
 */
package unnamed

import android.app.NotificationManager
import android.view.View
import android.widget.CompoundButton
import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the panel section on the saved settings; the Do Not Disturb card shows while that access is missing. */
class PanelCoroutine(
    private val sheet: GameBoosterPluginSheet,
    private val binding: PanelSheetBinding,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        val sliders = listOf(binding.position, binding.opacity, binding.size, binding.autoClose)
        prefs.changes.collect {
            sheet.updatingFromState = true
            // Slider i reads preference index i + 8, so position, opacity, size and autoClose use
            // 8 through 11.
            sliders.forEachIndexed { index, slider -> prefs.showSlider(slider as Slider, index + 8) }
            (binding.edgeLeft as CompoundButton).isChecked = prefs.switch(4)
            sheet.updatingFromState = false
            // Access is checked again only when a preference emits, not when the user comes back
            // from granting it.
            val manager = sheet.requireContext().getSystemService(NotificationManager::class.java)
            // A null manager counts as not granted, so the card shows.
            binding.dndCard.visibility = if (manager?.isNotificationPolicyAccessGranted == true) View.GONE else View.VISIBLE
        }
    }
}
