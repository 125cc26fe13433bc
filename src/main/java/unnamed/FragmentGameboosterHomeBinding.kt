package unnamed

import android.view.View

/** The views of the game booster home. */
class FragmentGameboosterHomeBinding(
    val root: View,
    val authorizeCapture: View,
    val authorizeStorage: View,
    val adviewLayout: View,
    val frameGenerationStageSummary: ActionsBinding,
    val frameGenerationUnsupportedSummary: View,
    val gbHomeActions: Triple<View, View, View>,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
)
