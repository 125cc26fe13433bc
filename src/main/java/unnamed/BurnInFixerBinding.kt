package unnamed

import android.view.View
import androidx.fragment.app.FragmentContainerView

/** Views of the burn-in fixer screen: the promo card and its close button, and the navigation host. */
class BurnInFixerBinding(
    val actionClosePromo: View,
    val actionSuperappPromoBtn: View,
    val navHostMain: FragmentContainerView,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
)
