/*
 * Passes the player's touch events to one GestureDetector, whose listener turns them into callback
 * calls. Drags change the window brightness or the music stream volume. targetView must be set for
 * double taps and drags to act, since its width splits the screen into halves.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window

/**
 * Touch gestures over the video: a tap goes to the callback, a double tap seeks 10 s back or
 * forward by side, a vertical drag sets the brightness (left half) or the volume (right half).
 */
class GestureController(context: Context, private val window: Window, private val callback: GestureCallback) {
    var targetView: View? = null
    private val audio = context.getSystemService(AudioManager::class.java)
    private var volumeCarry = 0f

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Each new touch drops the leftover volume fraction, so part of a step from the last
            // drag is not carried over.
            volumeCarry = 0f
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            callback.onTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val width = targetView?.width ?: return false
            callback.onSeek(if (e.x < width / 2f) -10_000L else 10_000L)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val view = targetView ?: return false
            // Skips drags that are more horizontal than vertical, and views not yet laid out,
            // which also keeps the division below from using zero.
            if (e1 == null || view.height == 0 || Math.abs(dy) < Math.abs(dx)) return false
            // The scroll distance is positive when the finger moves up. A 100 px upward drag on a
            // 1000 px view gives 0.1, raising brightness by a tenth.
            val delta = dy / view.height
            if (e1.x < view.width / 2f) {
                val params = window.attributes
                // A negative value means the window follows the system brightness, so the drag
                // starts from 0.5.
                val current = if (params.screenBrightness < 0f) 0.5f else params.screenBrightness
                params.screenBrightness = (current + delta).coerceIn(0.01f, 1f)
                window.attributes = params
                callback.onLevel("${(params.screenBrightness * 100).toInt()} %")
            } else {
                val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // A full-height drag spans twice the stream range. Whole steps are applied and the
                // fraction is carried: with max 15 and delta 0.05, 1.5 gives one step now and
                // keeps 0.5.
                volumeCarry += delta * max * 2
                val step = volumeCarry.toInt()
                volumeCarry -= step
                val volume = (audio.getStreamVolume(AudioManager.STREAM_MUSIC) + step).coerceIn(0, max)
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
                // maxOf keeps the division defined when the stream reports a maximum of 0.
                callback.onLevel("${volume * 100 / maxOf(max, 1)} %")
            }
            return true
        }
    })

    fun onTouch(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
