package unnamed

import android.graphics.Rect
import android.graphics.Typeface

/** A greeting of the setup screen: its text, face and measured bounds, and where it was placed. */
class GreetingWord(@JvmField val text: String, @JvmField val typeface: Typeface, @JvmField val bounds: Rect) {
    @JvmField var rotation = 0f
    @JvmField var placed = false
    @JvmField var x = 0f
    @JvmField var y = 0f
    @JvmField var scale = 1f
}
