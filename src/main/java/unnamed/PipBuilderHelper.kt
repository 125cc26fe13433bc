package unnamed

import android.app.PictureInPictureParams
import android.os.Build
import androidx.annotation.RequiresApi

/** Picture-in-picture options of Android 12 and later: video resizes without a seamless crossfade. */
object PipBuilderHelper {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun configure(builder: PictureInPictureParams.Builder) {
        builder.setSeamlessResizeEnabled(false)
    }
}
