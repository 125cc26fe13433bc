/*
 * Installs InsetsListener objects by calling install on each one in argument order, or builds one
 * per view and mode pair. Every other entry point, including the tablet, array and two-pane forms,
 * forwards to one of the two applyInsets overloads, so all of them behave the same.
 */
package unnamed

import android.view.View

/** Installs inset listeners: each view takes the system bar insets its mode names as padding. */
object WindowInsetsHelper {
    @JvmStatic
    fun applyInsets(vararg listeners: InsetsListener) = listeners.forEach(InsetsListener::install)

    /**
     * A null view is still wrapped and handed to InsetsListener as null.
     */
    @JvmStatic
    fun applyInsets(vararg targets: Pair<View?, InsetMode>) = targets.forEach { (view, mode) -> InsetsListener(view, mode).install() }

    /**
     * Tablet screens are treated the same as phones, with no different insets.
     */
    @JvmStatic
    fun applyTabletInsets(vararg targets: Pair<View?, InsetMode>) = applyInsets(*targets)

    @JvmStatic
    fun applyTabletInsets(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun apply(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun applyAll(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun applyInsetsAll(vararg listeners: InsetsListener) = applyInsets(*listeners)

    /**
     * Takes an array instead of varargs and spreads it into the vararg form.
     */
    @JvmStatic
    fun applyAllInsets(listeners: Array<InsetsListener>) = applyInsets(*listeners)

    @JvmStatic
    fun applyListeners(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun install(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun register(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun registerInsets(vararg listeners: InsetsListener) = applyInsets(*listeners)

    @JvmStatic
    fun setInsetsListener(vararg listeners: InsetsListener) = applyInsets(*listeners)

    /** Insets of a two-pane screen: the top bar, then the bottom of each pane. */
    @JvmStatic
    fun applyTwoPane(top: InsetsListener, mainBottom: InsetsListener, detailBottom: InsetsListener) =
        applyInsets(top, mainBottom, detailBottom)
}
