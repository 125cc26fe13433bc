package unnamed

import android.view.View
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface

/** The glass behind a button shows the button's focus as its selected state. */
class GlassBackdropBinder(private val button: View, private val surface: LiquidGlassSurface) {
    fun bind() {
        surface.glassSelected = button.isFocused
        button.setOnFocusChangeListener { _, focused -> surface.glassSelected = focused }
    }
}
