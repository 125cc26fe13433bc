package unnamed

import android.app.Activity
import android.view.View
import com.quanoro.tvsearch.R

/** A sheet without a background of its own takes the theme's surface colour. */
object SheetStyle {
    @JvmStatic
    fun applyTo(sheet: View, activity: Activity) {
        if (sheet.background != null) return
        sheet.setBackgroundColor(
            ThemeModel.INSTANCE.surfaceColor(activity)
                ?: ViewModelDelegates.resolveColorAttr(activity, R.attr.colorSurface, 0xFF1C1C1E.toInt()),
        )
    }
}
