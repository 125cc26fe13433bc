package unnamed

import android.content.Context
import android.util.AttributeSet
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface

/** A glass disc or capsule drawn behind a button. */
class GlassCapsule(context: Context, attrs: AttributeSet?, @Suppress("UNUSED_PARAMETER") kind: Byte) : LiquidGlassSurface(context, attrs)
