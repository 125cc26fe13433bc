package unnamed

import android.view.View
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface

/** Lets a button's glass disc light up while the button has focus. */
class ButtonGlassBinder(private val button: View, private val surface: LiquidGlassSurface) {
    fun bind() {
        surface.glassSelected = button.isFocused
        button.setOnFocusChangeListener { _, focused -> surface.glassSelected = focused }
    }
}
