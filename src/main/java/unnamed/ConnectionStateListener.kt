package unnamed

import android.content.Context
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.superapp.product.dpad.v2.DpadActivity

/** The quick search list: a search sent to the TV, and text typed into its keyboard, usable as the connection allows. */
class ConnectionStateListener(context: Context) : LinearLayout(context), DpadStateListener {
    private val search = Button(context).apply { setText(R.string.dpad_quick_search_search) }
    private val type = Button(context).apply { setText(R.string.dpad_action_send_text) }

    init {
        orientation = VERTICAL
        addView(search)
        addView(type)
    }

    fun setListener(host: DpadActivity) {
        search.setOnClickListener { host.showTextInputDialog(true) }
        type.setOnClickListener { host.showTextInputDialog(false) }
    }

    override fun onStateChanged(connected: Boolean, inputActive: Boolean, supported: Boolean, saved: Boolean) {
        DpadActivity.applyEnabledAlpha(search, connected && supported)
        DpadActivity.applyEnabledAlpha(type, connected)
        // An open keyboard on the TV puts typing first.
        (if (inputActive) type else search).requestFocus()
    }
}
