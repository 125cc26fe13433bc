/*
 * Shows a full-screen hardware test chosen by the "test" argument and passes dismiss so the test
 * view can close the dialog. onCreateDialog picks the test view, and onStart, which runs once the
 * dialog window exists, draws edge to edge and hides the system bars, which come back for a moment
 * on swipe.
 */
package com.torlelio.superapp.product.devicecare.v2.tools

import android.app.Dialog
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import unnamed.DisplayTestView
import unnamed.HardwareTestType
import unnamed.TouchTestView

class HardwareTestDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // valueOf throws IllegalArgumentException when the string names no HardwareTestType
        // constant.
        val test = HardwareTestType.valueOf(requireArguments().getString("test") ?: "")
        val view =
            when (test) {
                HardwareTestType.DISPLAY -> {
                    DisplayTestView(context, ::dismiss)
                }

                HardwareTestType.TOUCH -> {
                    TouchTestView(context, ::dismiss)
                }
            }
        return Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).also {
            it.setContentView(view)
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window, there are no bars to hide.
        val window = dialog?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val decorView = window.decorView
        val insetsController = WindowInsetsControllerCompat(window, decorView)
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }
}
