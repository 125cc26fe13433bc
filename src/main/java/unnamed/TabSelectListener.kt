/*
 * Keeps the effects screen's sound profile in step with the picked tab.
 */
package unnamed

import com.google.android.material.tabs.TabLayout
import com.torlelio.superapp.product.soundwave.v2.effects.EffectsFragment

/** A picked profile tab switches the sound to that profile. */
class TabSelectListener(private val fragment: EffectsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val profile = tab.tag as? SoundWaveProfile ?: return
        // Tabs without a profile tag are ignored. Comparing with the current profile avoids
        // setting the same profile again when the picked tab already matches the state.
        if (profile != fragment.viewModel.state.profile.value) fragment.viewModel.setProfile(profile)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
