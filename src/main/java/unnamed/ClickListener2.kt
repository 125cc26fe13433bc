package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.quanoro.tvsearch.R

/** The copy button of a details row (kind 20): puts the order id on the clipboard. */
class ClickListener2(private val activity: Activity, private val row: OrderRow, @Suppress("unused") private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Order ID", row.value))
        Toast.makeText(activity, R.string.subscription_order_id_copied, Toast.LENGTH_SHORT).show()
    }
}
