package unnamed

import android.app.Activity
import android.content.pm.PackageInfo
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.torlelio.superapp.app.BaseApplication

/** The running Application, set when it is created, and small dialog views built from it. */
object AppHolder {
    @JvmField
    var application: BaseApplication? = null

    @JvmField
    var runtime: BaseApplication? = null

    val instance: BaseApplication? get() = application

    val buildInfo: PackageInfo? get() = AppRuntime.buildInfo

    /** Checks the runtime is set before a screen uses it. */
    @JvmStatic
    fun prepare(): BaseApplication = application ?: error("Application runtime is not initialized yet.")

    /** A four-digit numeric PIN field, its digits hidden. */
    @JvmStatic
    fun createPinInput(activity: Activity): EditText = EditText(activity).apply {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(android.text.InputFilter.LengthFilter(4))
        isSingleLine = true
    }

    /** [content] padded to line up with a dialog's message. */
    @JvmStatic
    fun wrapDialogContent(activity: Activity, content: View): View {
        val pad = (24 * activity.resources.displayMetrics.density).toInt()
        return FrameLayout(activity).apply {
            setPadding(pad, pad / 3, pad, 0)
            addView(content)
        }
    }
}
