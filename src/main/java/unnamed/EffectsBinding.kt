package unnamed

import android.widget.FrameLayout
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyGroupLayout

/** Views of the effects sheet's content. */
class EffectsBinding(
    val root: LazyGroupLayout,
    val adviewLayout: FrameLayout,
    val agc: Switch,
    val agcSeek: Slider,
    val agcValueTxt: TextView,
    val balanceL: TextView,
    val balanceR: TextView,
    val balanceSeek: Slider,
    val balanceTitle: TextView,
    val bass: Switch,
    val bassSeek: Slider,
    val effectsGroupSwitch: Switch,
    val gainCard: GlassCardLayout,
    val masterCard: GlassCardLayout,
    val plusTrebleSeek: Slider,
    val reverb: Switch,
    val reverbLowLatencyHint: TextView,
    val reverbModeTxt: TextView,
    val reverbSeek: Slider,
    val stateBanner: TextView,
    val treble: Switch,
    val trebleSeek: Slider,
    val virtualizer: Switch,
    val virtualizerSeek: Slider,
)
