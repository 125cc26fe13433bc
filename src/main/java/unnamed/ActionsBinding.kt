package unnamed

import android.view.View
import android.widget.LinearLayout
import com.torlelio.nextui.component.Button

/**
 * The action bar of a screen: its root row, and its button (the clear-data button, or the
 * settings button of the frame-generation row).
 */
class ActionsBinding(val root: LinearLayout, private val second: View, private val action: Button?) {

    constructor(root: LinearLayout, settingsButton: View) : this(root, settingsButton, null)

    val settingsButton: View get() = second
    val button: Button get() = action ?: second as Button
}
