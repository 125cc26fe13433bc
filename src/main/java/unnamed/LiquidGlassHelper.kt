package unnamed

import android.util.AttributeSet

/** Hands a slider's glass questions to its controller. */
class LiquidGlassHelper(val controller: LiquidGlassDelegate, attrs: AttributeSet?) : GlassModeProvider by controller
