package unnamed

import android.content.Context
import com.google.android.material.sidesheet.SideSheetDialog

/** Material's side sheet dialog with its cancel switches as properties. */
open class SheetDialogBase(context: Context, theme: Int) : SideSheetDialog(context, theme) {
    var cancelable = true
        @JvmName("assignCancelable") set(value) {
            field = value
            setCancelable(value)
        }

    var canceledOnTouchOutside = true
        @JvmName("assignCanceledOnTouchOutside") set(value) {
            field = value
            setCanceledOnTouchOutside(value)
        }

    /** Whether canceledOnTouchOutside was chosen explicitly rather than taken from the theme. */
    var canceledOnTouchOutsideSet = false
}
