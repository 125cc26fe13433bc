package unnamed

import android.view.View
import android.widget.LinearLayout
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.ShapeableImageView

/** The hub promo of the sound wave screen: its button opens the hub app, close hides the card. */
class HeaderBinding(
    val closePromo: ShapeableImageView,
    val promoButton: GlassCardLayout,
    val promoCard: LinearLayout?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) {
    init {
        promoButton.setOnClickListener { view ->
            val intent = view.context.packageManager.getLaunchIntentForPackage("com.torlelio.superapp")
            if (intent != null) runCatching { view.context.startActivity(intent) }
        }
        closePromo.setOnClickListener { (promoCard ?: promoButton).visibility = View.GONE }
    }
}
