/*
 * Sets a screen's layout when run, whether it is started as a Runnable or through the completion
 * callback.
 */
package unnamed

import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** Deferred setContentView(layout) of a screen. */
class LayoutAction(private val activity: BaseActivity, private val layoutResId: Int) : Runnable, RepostFormWarningCallback {
    override fun run() = activity.setScreenLayout(layoutResId)

    override fun onComplete() = run()
}
