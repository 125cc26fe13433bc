package unnamed

import android.animation.TypeEvaluator

/** Interpolates the eight radii of a rounded outline. */
class CornerRadiiEvaluator : TypeEvaluator<FloatArray> {
    override fun evaluate(fraction: Float, start: FloatArray, end: FloatArray): FloatArray =
        FloatArray(start.size) { MotionMath.lerp(start[it], end[it], fraction) }
}
