package unnamed

import android.animation.ValueAnimator
import android.view.View
import java.lang.ref.WeakReference

/** Process-wide liquid glass state: support and the layouts that render glass. */
object LiquidHolder {
    @JvmStatic
    var glassUnsupported = false

    private val registry = Registry()

    class Registry {
        private val layouts = mutableListOf<WeakReference<View>>()

        fun register(layout: View) {
            layouts.removeAll { it.get() == null || it.get() === layout }
            layouts.add(WeakReference(layout))
        }

        fun layouts(): List<View> = layouts.mapNotNull { it.get() }
    }

    @JvmStatic
    fun registry(): Registry = registry

    /** True when the system has animations turned off. */
    @JvmStatic
    fun reducedMotion(): Boolean = !ValueAnimator.areAnimatorsEnabled()
}
