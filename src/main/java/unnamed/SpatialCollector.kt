/*
 * Redraws the spatial sound sheet each time the view model's deviceState flow emits, reading the
 * platform Spatializer to fill the rows, detail sections, status line and diagram. The checks are
 * chained: a non-zero immersive level means supported, enabled needs supported, available needs
 * enabled, and head tracking needs available plus API 33. Below API 32 every flag is false, so the
 * sheet shows unsupported.
 */
package unnamed

import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.View
import com.quanoro.tvsearch.R
import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.soundwave.v2.effects.SpatialSheet

/**
 * Shows the device's spatial sound on its sheet: whether the output can have it, whether it is on,
 * head tracking and immersive level, each row with its details, again whenever the output changes.
 */
class SpatialCollector(private val sheet: SpatialSheet, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Suspends while the flow is collected, and each emission redraws regardless of its value.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.viewModel.deviceState.collect { show() }
    }

    private fun show() {
        // Skips the redraw while binding2 is null.
        val binding = sheet.binding2 ?: return
        val context = sheet.requireContext()
        val audioManager = context.getSystemService(AudioManager::class.java)
        val spatializer = if (Build.VERSION.SDK_INT >= 32) audioManager?.spatializer else null
        val level = spatializer?.immersiveAudioLevel ?: 0
        val supported = level != 0
        // The non-null asserts hold because supported is only true when a spatializer returned a
        // non-zero level.
        val enabled = supported && spatializer!!.isEnabled
        val available = enabled && spatializer!!.isAvailable
        val head = Build.VERSION.SDK_INT >= 33 && available && spatializer!!.isHeadTrackerAvailable
        val yes = context.getString(R.string.sw_spatial_yes)
        val no = context.getString(R.string.sw_spatial_no)
        binding.rowEnabled.text = if (enabled) yes else no
        binding.rowHead.text = if (head) yes else no
        binding.rowImmersive.text = if (supported) yes else no
        binding.rowOutput.text = if (available) yes else no
        binding.enabledDetails.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.headDetails.visibility = if (head) View.VISIBLE else View.GONE
        binding.immersiveDetails.visibility = if (supported) View.VISIBLE else View.GONE
        // Unsupported is checked first; otherwise availability picks on or off, so enabled but
        // unavailable reads as off.
        binding.statusText.setText(
            when {
                !supported -> R.string.sw_spatial_unsupported
                available -> R.string.sw_spatial_on
                else -> R.string.sw_spatial_off
            },
        )
        binding.spatialDiagram.setState(available, head)
    }

    companion object {
        /** The system's sound settings, where spatial sound is turned on. */
        @JvmStatic
        fun openSettings(sheet: SpatialSheet) {
            // runCatching swallows any exception from starting the settings screen, such as no
            // activity handling the intent.
            runCatching { sheet.startActivity(Intent(Settings.ACTION_SOUND_SETTINGS)) }
        }
    }
}
