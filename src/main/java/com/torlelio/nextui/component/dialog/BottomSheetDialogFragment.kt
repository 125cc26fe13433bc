package com.torlelio.nextui.component.dialog

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseBottomSheetFragment
import com.quanoro.tvsearch.R
import unnamed.DesignMode
import unnamed.GlassSurface

/**
 * Fragment host for [BottomSheetDialog].
 *
 * The window animations of the created dialog follow the design mode of the host activity.
 */
public open class BottomSheetDialogFragment : BaseBottomSheetFragment() {
    /**
     * This repeats the dialog's own design-mode rule, but it reads the fragment's activity instead
     * of the context's host activity.
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).also { dialog ->
            val designMode = (activity as? GlassSurface)?.designMode
                ?: DesignMode.V1_NEUTRAL
            val dialogWindow = dialog.window
            if (designMode != DesignMode.V1_NEUTRAL && dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.NextUi_Animation_Sheet_Modal)
            }
        }
}
