package unnamed

import android.widget.CompoundButton
import kotlin.coroutines.Continuation

/** One metric's switch in the metrics sheet, its saved state when built, and what saves a toggle of it. */
class MetricRow(val toggle: CompoundButton, val enabled: Boolean, val onToggle: suspend (Boolean) -> Unit)
