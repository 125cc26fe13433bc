package unnamed

import android.app.Activity
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.torlelio.superapp.app.BaseApplication
import kotlinx.coroutines.CoroutineScope

/** The running application as screens see it (set by the application at start), and PIN dialog parts. */
object AppHolder {
    @JvmStatic
    val application: BaseApplication?
        get() = AppRuntime.application

    @JvmStatic
    val instance: BaseApplication?
        get() = application

    /** The application's scope for work that outlives a screen. */
    @JvmStatic
    val runtime: CoroutineScope?
        get() = AppRuntime.scope

    @JvmStatic
    val buildInfo
        get() = AppRuntime.buildInfo

    /** Fails while the application runtime is not set yet. */
    @JvmStatic
    fun prepare() {
        checkNotNull(application) { "Application runtime is not initialized yet." }
    }

    /** A numeric, hidden, single-line PIN field of up to 8 digits. */
    @JvmStatic
    fun createPinInput(activity: Activity): EditText = EditText(activity).apply {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(8))
        isSingleLine = true
    }

    /** [content] inside a frame with the dialog's side margins. */
    @JvmStatic
    fun wrapDialogContent(activity: Activity, content: View): View {
        val margin = (activity.resources.displayMetrics.density * 24).toInt()
        return FrameLayout(activity).apply {
            setPadding(margin, margin / 3, margin, 0)
            addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
