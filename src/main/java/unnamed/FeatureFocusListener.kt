package unnamed

import android.view.View
import androidx.fragment.app.Fragment

/** A focused feature card is lifted a little, so the D-pad position shows. */
class FeatureFocusListener(private val fragment: Fragment, private val card: FeatureCard, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val scale = if (hasFocus) 1.03f else 1f
        card.view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
    }
}
