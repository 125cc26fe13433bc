package unnamed

import android.widget.FrameLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView

/** The memory page's views. */
class MemoryBinding(
    val root: LazyContentView,
    val adviewLayout: FrameLayout,
    val informationCard: GlassCardLayout,
    val memoryProgress: LinearProgressIndicator,
    val memoryReminder: Switch,
    val memoryTotal: TextView,
    val memoryUsage: TextView,
    val runningApps: Button,
    val usageMemory: Button,
)
