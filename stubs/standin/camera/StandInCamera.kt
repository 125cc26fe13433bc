// Stand-in: the device camera (a device, not rebuilt). Its frames are the images given to show().
package standin.camera

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

object StandInCamera {
    private val frames = MutableSharedFlow<Bitmap>(replay = 1, extraBufferCapacity = 8)

    /** The lamp and zoom the last client asked for. */
    var torch = false
    var zoom = 1f

    /** Puts [frame] in front of the lens: clients see it as the next camera frame. */
    fun show(frame: Bitmap) {
        frames.tryEmit(frame)
    }

    /** Takes the last frame away. */
    fun clear() = frames.resetReplayCache()

    fun frames(): Flow<Bitmap> = frames
}
