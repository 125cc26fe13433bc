package unnamed

import android.app.Activity
import androidx.activity.OnBackPressedCallback

/** Back on a liquid screen that is not the task root: closes it with the screen pop animation. */
class ScreenBackCallback(private val activity: Activity, private val kind: Int) : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
        activity.finish()
    }
}
