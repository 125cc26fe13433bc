package unnamed

import android.content.Context

/** The expressive indeterminate motion: a steady quarter arc spinning faster, with a slight breathing. */
class ExpressiveIndeterminateDelegate(context: Context, spec: CircularIndicatorSpec) : StandardIndeterminateDelegate(spec) {
    override fun segment(fraction: Float): FloatArray {
        val sweep = 90f + 30f * kotlin.math.sin(fraction * 2 * Math.PI).toFloat()
        return floatArrayOf(360f * fraction * 3f % 360f, sweep)
    }

    override val cycleMillis: Long
        get() = 2000L
}
