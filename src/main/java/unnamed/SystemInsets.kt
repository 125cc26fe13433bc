package unnamed

import android.view.View

/** System bar insets as padding, each view by its own side choice. */
object SystemInsets {
    @JvmStatic
    fun apply(vararg targets: Pair<View?, InsetMode>) =
        InsetsHelper.apply(*targets.map { InsetsListener(it.first, it.second) }.toTypedArray())

    @JvmStatic
    fun applyAll(targets: Array<Pair<View?, InsetMode>>) = apply(*targets)
}
