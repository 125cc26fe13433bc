package unnamed

import android.view.View
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.progress.LiquidProgressBar

/** The views of one device info row, kept to update it in place. */
data class RowViews(val item: View, val value: TextView, val caption: TextView, val bar: LiquidProgressBar)
