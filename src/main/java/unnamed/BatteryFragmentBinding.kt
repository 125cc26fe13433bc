package unnamed

import android.widget.FrameLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView

/** The battery page's views. */
class BatteryFragmentBinding(
    val root: LazyContentView,
    val adviewLayout: FrameLayout,
    val batteryCapacity: TextView,
    val batteryChargeStatus: TextView,
    val batteryHealth: TextView,
    val batteryLevel: TextView,
    val batteryProgress: LinearProgressIndicator,
    val batteryReminder: Switch,
    val batterySaverBtn: Button,
    val batteryStaticsBtn: Button,
    val batteryTechnology: TextView,
    val batteryVoltage: TextView,
    val chargeIcon: ShapeableImageView,
    val informationCard: GlassCardLayout,
)
