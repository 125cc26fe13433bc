/*
 * Calls the activity's setLiquidContentWithParams with the held view and params, either when
 * posted as a Runnable or when completed as a callback; onComplete simply calls run.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** Deferred setContentView(view, params) of a screen. */
class ContentAction(
    private val activity: BaseActivity,
    private val view: View?,
    private val params: ViewGroup.LayoutParams?,
    private val kind: Int,
) : Runnable, RepostFormWarningCallback {
    override fun run() = activity.setLiquidContentWithParams(view, params)

    override fun onComplete() = run()
}
