package unnamed

import android.content.Context
import com.quanoro.tvsearch.R

/** The blur look of a dialog in this context; none on television, where windows get the backdrop instead. */
fun Context.resolveBlurStyle(crossWindowBlurEnabled: Boolean): BlurState.Style? {
    if (resources.getBoolean(R.bool.nextui_television)) return null
    val radius = (resources.displayMetrics.density * 32f).toInt()
    return BlurState.Style(if (crossWindowBlurEnabled) 0xCC else BackgroundBlurAction.OPAQUE_ALPHA, radius)
}
