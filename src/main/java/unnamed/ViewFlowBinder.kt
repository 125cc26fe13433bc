package unnamed

import android.view.View
import kotlinx.coroutines.flow.Flow

/** Whether the media vault is unlocked, for the page [view] (kind 0). */
class ViewFlowBinder(val flow: Flow<Boolean>, val view: View, @Suppress("UNUSED_PARAMETER") kind: Int)
