package unnamed

import kotlin.math.ln

/** The engine's preset zoom levels, ascending; a level counts 1.2x steps from 100%. */
object ZoomLevels {
    private val factors = doubleArrayOf(0.25, 1.0 / 3, 0.5, 2.0 / 3, 0.75, 0.8, 0.9, 1.0, 1.1, 1.25, 1.5, 1.75, 2.0, 2.5, 3.0, 4.0, 5.0)

    val levels = DoubleArray(factors.size) { ln(factors[it]) / ln(1.2) }
}
