package unnamed

import android.view.View

/** Styles a sheet for its host's design: the neutral design gives the sheet the theme's surface colour. */
object SheetStyler {
    @JvmStatic
    fun applyDesignMode(sheet: View, mode: DesignMode) {
        val activity = sheet.context as? android.app.Activity ?: return
        if (mode == DesignMode.V1_NEUTRAL) SheetStyle.applyTo(sheet, activity)
    }
}
