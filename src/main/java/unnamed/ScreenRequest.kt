package unnamed

import android.content.Intent
import android.view.View
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/**
 * A request run by a screen host: kind 0 opens an intent from an unrendered host, kind 6 sets a
 * screen's content view.
 */
class ScreenRequest(private val target: Any, private val value: Any?, private val kind: Int) : Runnable, RepostFormWarningCallback {
    override fun run() {
        when (kind) {
            0 -> (target as StackHolder).controller.activity.startActivity(value as Intent)
            else -> (target as BaseActivity).setLiquidContent(value as View?)
        }
    }

    override fun onComplete() = run()
}
