package unnamed

import android.view.View
import com.torlelio.superapp.product.devicecare.v2.apps.AppsFragment

/** Buttons of the apps page's selection bar: 1 select all, 2 cancel, 3 uninstall the selected apps. */
class HeaderClickListener(private val fragment: AppsFragment, private val kind: Byte) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind.toInt()) {
            1 -> fragment.selectAll()
            2 -> fragment.clearSelection()
            else -> fragment.uninstallSelected()
        }
    }
}
