package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.MaterialAutoCompleteTextView
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyGroupLayout

/** Views of the equalizer sheet's content. */
class EqualizerBinding(
    val root: LazyGroupLayout,
    val adviewLayout: FrameLayout,
    val aiFrequencyRestore: Switch,
    val aiFrequencyRestoreSummary: TextView,
    val aiLowLatencyHint: TextView,
    val clearBass: Switch,
    val clearBassSeek: Slider,
    val equalizerBandsContainer: LinearLayout,
    val equalizerSwitch: Switch,
    val masterCard: GlassCardLayout,
    val midBass: Switch,
    val midBassSeek: Slider,
    val presetDiagnostics: TextView,
    val presetExport: TextView,
    val presetImport: TextView,
    val presetTransferGroup: LinearLayout,
    val spinner: MaterialAutoCompleteTextView,
    val stateBanner: TextView,
)
