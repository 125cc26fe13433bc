package unnamed

import android.view.View

/** The hub promotion on a product screen: its close button and the card that opens the hub app. */
class PromoBinding(val actionClosePromo: View, val actionGetPlus: View, @Suppress("UNUSED_PARAMETER") kind: Int)
