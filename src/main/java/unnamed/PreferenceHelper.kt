package unnamed

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import java.util.Locale

/** Helpers of the settings screens: read-only rows, byte sizes, and hiding sections left empty. */
object PreferenceHelper {
    private val UNITS = arrayOf("B", "kB", "MB", "GB", "TB")

    /** A row that only shows [title] and [summary]; it cannot be selected. */
    @JvmStatic
    fun create(fragment: PreferenceFragmentCompat, title: String, summary: String?): Preference =
        Preference(fragment.requireContext()).apply {
            this.title = title
            this.summary = summary
            isSelectable = false
            isPersistent = false
            isIconSpaceReserved = false
        }

    /** [bytes] in the largest unit that keeps the number at least 1, with one decimal above bytes: 1536 gives "1.5 kB". */
    @JvmStatic
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "${bytes.coerceAtLeast(0)} B"
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit])
    }

    /** Whether the app [packageName] offers the privacy settings section. */
    @JvmStatic
    fun isPrivacyAvailable(packageName: String): Boolean = PackageGate.isAvailable("privacy_settings", packageName, null)

    /** Hides every section of the fragment's screen that has no visible row left. */
    @JvmStatic
    fun applyTo(fragment: PreferenceFragmentCompat) {
        fragment.preferenceScreen?.let { hideEmptyGroups(it) }
    }

    private fun hideEmptyGroups(group: PreferenceGroup): Boolean {
        var anyVisible = false
        for (i in 0 until group.preferenceCount) {
            val child = group.getPreference(i)
            val shown = if (child is PreferenceGroup) hideEmptyGroups(child) else child.isVisible
            if (shown) anyVisible = true
        }
        if (group.parent != null && !anyVisible) group.isVisible = false
        return group.isVisible && anyVisible
    }
}
