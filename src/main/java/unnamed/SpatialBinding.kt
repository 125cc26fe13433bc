package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyGroupLayout
import com.torlelio.superapp.product.soundwave.v2.effects.SpatialAudioDiagramView

/** Views of the spatial sound sheet's content. */
class SpatialBinding(
    val root: LazyGroupLayout,
    val adContainer: FrameLayout,
    val rowEnabled: TextView,
    val rowHead: TextView,
    val rowImmersive: TextView,
    val rowOutput: TextView,
    val spatialDiagram: SpatialAudioDiagramView,
    val enabledDetails: LinearLayout,
    val headDetails: LinearLayout,
    val immersiveDetails: LinearLayout,
    val settingsButton: Button,
    val statusText: TextView,
)
