package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.dpad.v2.touchpad.TouchpadView

/** The views of v2_activity_main_dpad; the touchpad pane is optional. */
class V2ActivityMainDpadBinding(
    val root: ScrollView,
    val back: GlassCardLayout,
    val connectInfo: TextView,
    val connectInfoCard: GlassCardLayout,
    val content: LinearLayout,
    val home: GlassCardLayout,
    val keyboard: GlassCardLayout,
    val mute: GlassCardLayout,
    val power: GlassCardLayout,
    val quickSearch: GlassCardLayout,
    val quickSearchPremiumBadge: ShapeableImageView,
    val touchpad: TouchpadView,
    val touchpadPane: FrameLayout?,
    val touchpadSettings: ShapeableImageView,
    val volumeDown: GlassCardLayout,
    val volumeUp: GlassCardLayout,
)
