package unnamed

import android.view.View

/** System bar insets as padding, each view by its own side choice. */
object SystemInsets {
    @JvmStatic
    fun apply(vararg targets: Pair<View?, InsetMode>) =
        WindowInsetsHelper.applyInsets(*targets)

    @JvmStatic
    fun applyAll(targets: Array<Pair<View?, InsetMode>>) = apply(*targets)
}
