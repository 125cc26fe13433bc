package unnamed

import android.graphics.Typeface

/** The plain sans-serif face of secondary text lines. */
class TypefaceProvider : () -> Typeface {
    override fun invoke(): Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
}
