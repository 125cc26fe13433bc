/*
 * Reposts itself on every frame and compares each frame time with the previous one to find long
 * gaps.
 */
package unnamed

import android.util.Log
import android.view.Choreographer
import java.io.Closeable

/** Logs frames of a started screen that took longer than 32 ms, until closed. */
class FrameTracer(private val screen: String) : Choreographer.FrameCallback, Closeable {
    private var lastFrameNanos = 0L
    private var closed = false

    override fun doFrame(frameTimeNanos: Long) {
        if (closed) return
        // The first frame has nothing to compare with, so it only records its time; a later 50 ms
        // gap logs "slow frame, 50 ms".
        if (lastFrameNanos != 0L) {
            val millis = (frameTimeNanos - lastFrameNanos) / 1_000_000
            if (millis > 32) Log.d("FrameTracer", "$screen: slow frame, $millis ms")
        }
        lastFrameNanos = frameTimeNanos
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun close() {
        closed = true
        Choreographer.getInstance().removeFrameCallback(this)
    }
}
