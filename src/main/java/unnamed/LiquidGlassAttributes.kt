package unnamed

import android.util.AttributeSet
import android.view.View
import com.quanoro.tvsearch.R
import java.util.Collections
import java.util.WeakHashMap

/** The glass attributes a view reads from its layout before its glass delegate exists. */
object LiquidGlassAttributes {
    private val optedOut = Collections.newSetFromMap(WeakHashMap<View, Boolean>())

    /** app:nextUiLiquidGlass="false" keeps the view plain Material. */
    @JvmStatic
    fun apply(attrs: AttributeSet?, view: View) {
        val array = view.context.obtainStyledAttributes(attrs, intArrayOf(R.attr.nextUiLiquidGlass))
        if (!array.getBoolean(0, true)) optedOut.add(view)
        array.recycle()
    }

    @JvmStatic
    fun applyAttributes(attrs: AttributeSet?, view: View) = apply(attrs, view)

    @JvmStatic
    fun isOptedOut(view: View): Boolean = view in optedOut

    /** The app version the web engine reports as QuickSearch's. */
    @JvmField
    var quickSearchVersion: String = com.quanoro.application.BuildConfig.VERSION_NAME

    @JvmField
    var productName: String = com.quanoro.application.BuildConfig.FLAVOR

    /** Whether the device is a low-RAM one, which the web engine runs lean on. */
    @JvmStatic
    fun forApplication(application: android.app.Application): Boolean =
        application.getSystemService(android.app.ActivityManager::class.java)?.isLowRamDevice == true
}
