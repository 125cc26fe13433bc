package unnamed

import android.app.Activity
import androidx.activity.OnBackPressedCallback

/** Back handling that closes the screen: runs the given action, or finishes the given activity. */
class FinishCallback(private val action: () -> Unit) : OnBackPressedCallback(true), () -> Unit {

    constructor(activity: Activity, @Suppress("UNUSED_PARAMETER") kind: Byte) : this({ activity.finish() })

    override fun handleOnBackPressed() = action()

    override fun invoke() = action()
}
