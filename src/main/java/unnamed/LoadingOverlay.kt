package unnamed

import android.view.View
import com.torlelio.nextui.component.LoadingIndicator

/** The progress indicator shown while the store is asked. */
class LoadingOverlay {
    var indicator: LoadingIndicator? = null

    fun show(visible: Boolean) {
        indicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
