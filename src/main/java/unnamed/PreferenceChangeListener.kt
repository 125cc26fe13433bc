package unnamed

import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import androidx.preference.Preference

/**
 * Settings callbacks of a screen, handed to its [Owner] with [kind]: a preference's new value or a
 * click on it (true when the owner accepts or handled it), an activity result, or the result a
 * preference dialog sent back.
 */
class PreferenceChangeListener(private val owner: Owner, private val kind: Byte) :
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener,
    ActivityResultCallback<Any?>,
    FragmentResultListener {

    fun interface Owner {
        fun onPreferenceEvent(kind: Int, preference: Preference?, value: Any?): Boolean
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean =
        owner.onPreferenceEvent(kind.toInt(), preference, newValue)

    override fun onPreferenceClick(preference: Preference): Boolean = owner.onPreferenceEvent(kind.toInt(), preference, null)

    override fun onActivityResult(result: Any?) {
        owner.onPreferenceEvent(kind.toInt(), null, result)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        owner.onPreferenceEvent(kind.toInt(), null, result)
    }
}
