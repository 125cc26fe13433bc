package com.torlelio.nextui.component.dialog

import android.content.Context
import androidx.annotation.StyleRes

/**
 * Entry points for creating NextUI dialogs.
 */
object DialogFactory {

    /**
     * Creates an [AlertDialogBuilder], optionally with an explicit theme.
     */
    fun alert(context: Context, @StyleRes overrideThemeResId: Int = 0): AlertDialogBuilder =
        AlertDialogBuilder(context, overrideThemeResId)

    /**
     * Creates a NextUI bottom sheet dialog.
     */
    fun bottomSheet(context: Context, @StyleRes theme: Int = 0): BottomSheetDialog =
        BottomSheetDialog(context, theme)

    /**
     * Creates a NextUI side sheet dialog.
     */
    fun sideSheet(context: Context, @StyleRes theme: Int = 0): SideSheetDialog =
        SideSheetDialog(context, theme)
}
