/*
 * Gives bottom sheet dialogs the liquid glass treatment under another name.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetDialog

fun BottomSheetDialog.applyLiquidGlassMode(immersive: Boolean) = applyLiquidGlass(immersive)
