package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment

/** A tap on a hub tile: opens the app's host screen. */
class BackTap(private val fragment: Fragment, private val kind: Int) : (MainHubUiModel) -> Unit {
    override fun invoke(item: MainHubUiModel) {
        val context = fragment.context ?: return
        fragment.startActivity(Intent().setClassName(context, item.key.hostActivity))
    }
}
