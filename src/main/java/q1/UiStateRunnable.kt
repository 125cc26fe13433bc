package q1

import com.google.android.material.snackbar.Snackbar
import com.quanoro.application.activity.SetupTwoActivity
import com.quanoro.tvsearch.R

/** Shows the connection state on the EULA page: offline, the pages can't load. */
class UiStateRunnable(private val isConnected: Boolean, private val activity: SetupTwoActivity) : Runnable {

    override fun run() {
        if (!isConnected) {
            Snackbar.make(activity.binding.root, R.string.classic_setup_offline, Snackbar.LENGTH_LONG).show()
        }
    }
}
