package unnamed

import android.content.Context
import android.widget.FrameLayout

/** The plain frame a page's content sits in. */
fun FrameLayoutHost(context: Context, @Suppress("UNUSED_PARAMETER") kind: Int) = FrameLayout(context)
