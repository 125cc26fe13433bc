package unnamed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import com.quanoro.tvsearch.R

/**
 * Turns a sheet dialog into liquid glass: the sheet becomes a translucent panel over a blurred
 * window backdrop. Immersive sheets also draw behind the system bars.
 */
fun Dialog.applyLiquidGlass(immersive: Boolean) {
    val window = window ?: return
    val sheet = findViewById<View>(R.id.design_bottom_sheet) ?: findViewById(R.id.m3_side_sheet) ?: return
    val blurEnabled = Build.VERSION.SDK_INT >= 31 && context.getSystemService(WindowManager::class.java)?.isCrossWindowBlurEnabled == true
    val style = context.resolveBlurStyle(blurEnabled) ?: return
    val backdrop = BlurBackgroundDrawable(context, context.resolveBlurColor(), context.resources.getDimension(R.dimen.nextui_radius_extra_large), true)
    sheet.backgroundTintList = null
    sheet.background = backdrop
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window.applyBlurStyle(style, BackgroundBlurAction(backdrop))
    if (immersive) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.TRANSPARENT
    }
}
