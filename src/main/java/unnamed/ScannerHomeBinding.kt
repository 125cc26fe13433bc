package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.scanner.v2.screen.LensOverlayView

/** Views of the scanner home (v2_fragment_scanner_home). */
class ScannerHomeBinding(
    val root: CoordinatorLayout,
    val cameraView: FrameLayout,
    val flashlightToggle: Button,
    val lensControlRow: LinearLayout,
    val lensOriginalChip: Button,
    val lensOriginalStill: Button,
    val lensOverlay: LensOverlayView,
    val lensResultCard: CardView,
    val lensResultClose: Button,
    val lensResultCopy: Button,
    val lensResultDetail: TextView,
    val lensResultIcon: ImageView,
    val lensResultPrimary: Button,
    val lensResultReadFull: Button,
    val lensResultShare: Button,
    val lensResultTitle: TextView,
    val lensResultWarning: TextView,
    val lensSettingsButton: Button,
    val lensSourceButton: Button,
    val lensStage: ConstraintLayout,
    val lensStatusAction: Button,
    val lensStatusCard: CardView,
    val lensStatusProgress: LinearProgressIndicator,
    val lensStatusText: TextView,
    val lensStillImage: ImageView,
    val lensTargetButton: Button,
    val one: Button,
    val three: Button,
    val translateControls: Group,
    val two: Button,
    val zoomControls: LinearLayout,
)
