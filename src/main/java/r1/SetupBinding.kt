/*
 * Keeps the EULA page's views as fields. Only the root stays private and is exposed through
 * getRoot, as ViewBinding requires.
 */
package r1

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.quanoro.lib.webengine.WebEngine

/** Views of activity_setup_two (the EULA page), looked up by SetupTwoActivity. */
class SetupBinding(
    private val root: CoordinatorLayout,
    val checkEula: MaterialCheckBox,
    val next: ExtendedFloatingActionButton,
    val privacyPolicy: MaterialCardView,
    val termsOfUse: MaterialCardView,
    val webView: WebEngine
) : ViewBinding {
    /**
     * Returns the CoordinatorLayout typed as a plain View.
     */
    override fun getRoot(): View = root
}
