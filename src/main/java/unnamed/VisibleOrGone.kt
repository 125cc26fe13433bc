package unnamed

import android.view.View

/** Shows the view when [visible], else takes it out of the layout. */
fun View.setVisibleOrGone(visible: Boolean) = ViewVisibility.setShown(this, visible)
