package unnamed

import android.view.View

/** Marks a sheet with the design mode of its screen, so its glass parts draw in that mode. */
object SheetStyleController {
    @JvmStatic
    fun applyDesignMode(sheet: View, mode: DesignMode) = DesignModeHolder.applyDesignMode(sheet, mode)
}
