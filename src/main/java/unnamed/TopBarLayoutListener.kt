package unnamed

import android.view.View
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** Once the plugin sheet's top bar is laid out, the content is padded below it (once). */
class TopBarLayoutListener(private val sheet: GameBoosterPluginSheet, @Suppress("UNUSED_PARAMETER") kind: Byte) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        v.removeOnLayoutChangeListener(this)
        val content = sheet.binding?.scrollView ?: return
        content.setPadding(content.paddingLeft, v.height, content.paddingRight, content.paddingBottom)
    }
}
