package unnamed

import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** Soft keyboard handling of a window. */
class WindowInputHelper(private val window: Window) {
    /** Focuses [editText] and shows the keyboard for it. */
    fun requestInput(editText: EditText) {
        editText.requestFocus()
        WindowCompat.getInsetsController(window, editText).show(WindowInsetsCompat.Type.ime())
    }

    companion object {
        /** A liquid screen resizes with the keyboard so its glass content stays above it. */
        @JvmStatic
        fun bind(window: Window, layout: View, content: View) {
            @Suppress("DEPRECATION")
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
}
