package unnamed

import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.shared.settings.v2.browser.SearchSettingsFragment

/** The microphone permission answer: voice search stays on only when it was granted. */
class SettingsResultCallback(private val fragment: SearchSettingsFragment, id: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (result != true) fragment.voiceSearchPreference?.updateChecked(false)
    }
}
