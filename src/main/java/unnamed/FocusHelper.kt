package unnamed

import androidx.preference.PreferenceFragmentCompat

/** On key-navigated devices a settings page takes the focus once its rows are shown. */
object FocusHelper {
    @JvmStatic
    fun markReady(fragment: PreferenceFragmentCompat) {
        if (!DeviceUtils.usesKeyNavigation(fragment.requireContext())) return
        fragment.listView.post { fragment.listView.requestFocus() }
    }
}
