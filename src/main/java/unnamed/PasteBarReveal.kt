/*
 * Meant to run once the bar has a height. Both buttons start one bar height below their place and
 * slide up together over 250 ms. The animator is then stored on the activity as a PasteTransition
 * along with the bar.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity

/** Slides the paste bar's buttons up into view once the bar is measured. */
class PasteBarReveal(
    private val bar: View,
    private val activity: FileManagerActivity,
    private val pasteButton: View,
    private val cancelButton: View,
) : Runnable {
    override fun run() {
        val animator = AnimatorSet().apply {
            playTogether(listOf(pasteButton, cancelButton).map {
                // If this runs before measuring, a zero height gives no movement.
                ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, bar.height.toFloat(), 0f)
            })
            duration = 250
            start()
        }
        activity.pasteTransition = PasteTransition(bar, animator)
    }
}
