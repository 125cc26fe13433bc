package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.progress.LiquidActivityIndicator
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

/** The views of the video player page (layout v2_fragment_video_player). */
class PlayerBinding(
    val rootView: LiquidSceneLayout,
    val playerAspect: Button, val playerAudio: Button, val playerBack: Button,
    val playerBottom: LinearLayout, val playerBuffering: LiquidActivityIndicator, val playerCenter: LinearLayout, val playerDuration: TextView,
    val playerEdit: Button, val playerError: LinearLayout, val playerErrorMessage: TextView, val playerErrorNext: Button,
    val playerErrorRetry: Button, val playerErrorTitle: TextView, val playerForward: Button, val playerGesture: View, val playerHud: TextView,
    val playerLock: Button, val playerMetadata: TextView, val playerMore: Button, val playerNext: Button,
    val playerPicture: FrameLayout, val playerPip: Button, val playerPipPosition: TextView, val playerPlayPause: Button,
    val playerPosition: TextView, val playerPrevious: Button, val playerRewind: Button, val playerRoot: LiquidSceneLayout,
    val playerSeek: Slider, val playerSpeed: Button, val playerSubtitles: Button, val playerSurface: SurfaceBinding, val playerTitle: TextView,
    val playerTop: LinearLayout, val playerUnlock: Button,
)
