package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.EditText
import androidx.activity.BackEventCompat
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.quanoro.tvsearch.R

/**
 * Material's search view, opened up for the design system's own predictive back: the back
 * callbacks arrive as the on* hooks, and [backHelper] holds what the back animation works on.
 */
open class MaterialSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialSearchViewStyle,
) : SearchView(context, attrs, defStyleAttr) {
    val backHelper by lazy { BackHelper() }

    var baseSearchBar: SearchBar? = null
        private set

    val searchEditText: EditText
        get() = editText

    /** With an empty query the bar keeps showing its own hint, so there is nothing to copy back into it. */
    val hasPlaceholder: Boolean
        get() = editText.text.isNullOrEmpty()

    val isAnimating: Boolean
        get() = currentTransitionState == SearchView.TransitionState.SHOWING || currentTransitionState == SearchView.TransitionState.HIDING

    val transitionState: TransitionState
        get() = TransitionState.valueOf(currentTransitionState.name)

    val isSearchFocused: Boolean
        get() = editText.hasFocus()

    val animationsEnabled: Boolean
        get() = !AnimationSettings.disabled && ValueAnimator.areAnimatorsEnabled()

    fun isSearchViewVisible(): Boolean = isShowing

    override fun setupWithSearchBar(searchBar: SearchBar?) {
        baseSearchBar = searchBar
        super.setupWithSearchBar(searchBar)
    }

    /** Shows the query in the collapsed bar (the bar's own placeholder setter is not public). */
    fun SearchBar.setPlaceholderText(text: String) {
        setText(text)
    }

    final override fun handleBackInvoked() = onBackInvoked()

    final override fun startBackProgress(backEvent: BackEventCompat) = onBackStarted(backEvent)

    final override fun updateBackProgress(backEvent: BackEventCompat) = onBackProgressed(backEvent)

    final override fun cancelBackProgress() = onBackCancelled()

    open fun onBackInvoked() = super.handleBackInvoked()

    open fun onBackStarted(backEvent: BackEventCompat) = super.startBackProgress(backEvent)

    open fun onBackProgressed(backEvent: BackEventCompat) = super.updateBackProgress(backEvent)

    open fun onBackCancelled() = super.cancelBackProgress()

    /** What a predictive back gesture animates: the expanded container, the bar, and the scrubbed hide animator. */
    inner class BackHelper {
        val animationHelper = AnimationHelper()
        val searchView: MaterialSearchView
            get() = this@MaterialSearchView
        val searchBar: SearchBar
            get() = baseSearchBar ?: error("The search view is not set up with a search bar.")
        val focusView: View
            get() = editText
        var backAnimator: AnimatorSet? = null
        val transitionTracker = TransitionTracker()

        /** Starts the search view's own hide and tells how long it takes. */
        fun closeTransition(): CloseTransition {
            hide()
            return CloseTransition(HIDE_DURATION)
        }

        /** The scrubbed part of the hide: the container fades out; reversing fades it back. */
        fun configure(animation: AnimatorSet) {
            val view = animationHelper.animatedView
            animation.play(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f))
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    view.alpha = 1f
                }
            })
        }
    }

    inner class AnimationHelper {
        var backEvent: BackEventCompat? = null
        var startX = 0f
        var startBounds: Rect? = null
        var startBoundsInWindow: Rect? = null
        val interpolator = PathInterpolator(0.1f, 0.1f, 0f, 1f)
        val animatedView: View by lazy { findViewById<View>(com.google.android.material.R.id.open_search_view_root) ?: this@MaterialSearchView }
        val margin: Float
            get() = resources.getDimension(R.dimen.m3_back_progress_main_container_min_edge_gap)
        val maxTranslationY: Float
            get() = resources.getDimension(R.dimen.m3_back_progress_main_container_max_translation_y)
        val duration = 100L
        private var expandedRadii: FloatArray? = null

        /** The container's radii before the gesture reshaped it. */
        fun cornerRadii(): FloatArray =
            expandedRadii ?: ((animatedView as? ClippableRoundedCornerLayout)?.cornerRadii?.copyOf() ?: FloatArray(8)).also { expandedRadii = it }

        /** The gesture's transform, while one is applied. */
        fun currentAnimator(): Rect? = startBounds

        /** Brings the container back from the gesture's scale and shift. */
        fun createAnimator(searchBar: SearchBar): AnimatorSet {
            val view = animatedView
            return AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f),
                )
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        expandedRadii = null
                    }
                })
            }
        }
    }

    inner class TransitionTracker {
        /** Drops the gesture's clip, so the resumed hide starts from the plain container. */
        fun reset() {
            (backHelper.animationHelper.animatedView as? ClippableRoundedCornerLayout)?.resetClipBoundsAndCornerRadii()
        }
    }

    class CloseTransition(val totalDuration: Long)

    companion object {
        const val HIDE_DURATION = 250L
    }
}
