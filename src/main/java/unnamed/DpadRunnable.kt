package unnamed

import com.torlelio.superapp.product.dpad.v2.DpadActivity

/** First start of the remote screen: reopens the last TV, or lists the TVs when none is saved. */
class DpadRunnable(private val activity: DpadActivity, private val action: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        val model = activity.viewModel
        val last = model.deviceStore.all().firstOrNull()
        if (last != null && model.connection.state.value is IdleState) {
            model.connection.connect(last)
        } else {
            activity.showDiscoveryDialog(false)
        }
    }
}
