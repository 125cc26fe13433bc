package unnamed

import android.view.View

/** A focused setup card is lifted a little, so the D-pad position shows. */
class SetupFocusListener(private val section: SetupSection, private val card: View, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val scale = if (hasFocus) 1.03f else 1f
        card.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
    }
}
