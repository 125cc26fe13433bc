/*
 * Exposes the RangeSlider styleable attribute array as a Java-visible field.
 */
package unnamed

import com.quanoro.tvsearch.R

object SliderAttrs {
    /** minSeparation, values. */
    @JvmField
    val RANGE_SLIDER: IntArray = R.styleable.RangeSlider
}
