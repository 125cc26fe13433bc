/*
 * Material search view that can show the search as a LiquidSearchPresentation overlay instead of
 * the standard transition. While liquidPresentation is non-null, show, hide, visibility changes
 * and all four predictive back callbacks go to the overlay. Otherwise the back callbacks drive the
 * inherited backHelper: onBackStarted captures start geometry, onBackProgressed scales and moves
 * the view and scrubs a paused AnimatorSet, and onBackInvoked or onBackCancelled finish or reverse
 * it.
 */
package com.torlelio.nextui.component

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.BackEventCompat
import com.google.android.material.search.SearchBar as MaterialSearchBar
import com.quanoro.tvsearch.R
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import unnamed.AnimationSettings
import unnamed.AnimationUpdateListener
import unnamed.AnimatorFactory
import unnamed.BackHelperRunnable
import unnamed.CornerRadiiEvaluator
import unnamed.DesignMode
import unnamed.GlassGeometry
import unnamed.LiquidGlassHost
import unnamed.LiquidSearchPresentation
import unnamed.MaterialSearchView
import unnamed.MotionMath
import unnamed.NoopCallback
import unnamed.PresentationStep
import unnamed.RepostFormWarningCallback
import unnamed.TransitionState
import unnamed.ViewGeometry

@Suppress("unused")
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialSearchViewStyle,
) : MaterialSearchView(context, attrs, defStyleAttr) {

    /**
     * Non-null from tryStartLiquidPresentation until its dismiss completes or the view detaches.
     */
    private var liquidPresentation: LiquidSearchPresentation? = null
    /**
     * Copy of the bar passed to setupWithSearchBar, kept so this class can test it for
     * LiquidGlassHost.
     */
    private var searchBar: MaterialSearchBar? = null
    /**
     * Passed to the overlay; false alone is enough to choose the overlay for a LiquidGlassHost
     * bar, while null and true are not.
     */
    var searchDockAtTop: Boolean? = null

    init {
        val editText = getEditText()

        // Prevent landscape phones from using the fullscreen IME.
        val configuration = editText.resources.configuration
        // Example: a phone with a 411 dp smallest width in landscape qualifies, while a 600 dp
        // tablet, or a car, watch or TV mode, keeps its IME options unchanged.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            && configuration.smallestScreenWidthDp < 600
        ) {
            val currentUiModeType = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
            if (currentUiModeType != Configuration.UI_MODE_TYPE_CAR &&
                currentUiModeType != Configuration.UI_MODE_TYPE_WATCH &&
                currentUiModeType != Configuration.UI_MODE_TYPE_TELEVISION
            ) {
                val imeOptions = editText.imeOptions
                editText.imeOptions = imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            }
        }
    }

    override fun onBackInvoked() {
        if (liquidPresentation != null) {
            animateHide()
            return
        }

        if (isAnimating) {
            return
        }

        val backHelper = backHelper
        val animationHelper = backHelper.animationHelper
        val backEvent = animationHelper.backEvent
        animationHelper.backEvent = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            baseSearchBar != null &&
            backEvent != null
        ) {
            // The close transition's total duration is reused so the bar animation and the close
            // run for the same time.
            val duration = backHelper.closeTransition().totalDuration
            backHelper.animationHelper.createAnimator(backHelper.searchBar).apply {
                this.duration = duration
                start()
            }
            animationHelper.startX = 0.0f
            animationHelper.startBounds = null
            animationHelper.startBoundsInWindow = null
            // The paused back animator is resumed after the tracker reset, so it plays on from
            // where the gesture left it, and is then dropped.
            if (backHelper.backAnimator != null) {
                backHelper.transitionTracker.reset()
                backHelper.backAnimator!!.resume()
            }
            backHelper.backAnimator = null
            return
        }

        // Fall back to animate hide invoked if back progress could not initialize.
        animateHide()
    }

    override fun onBackProgressed(backEvent: BackEventCompat) {
        val progress = backEvent.progress

        // Every back callback checks the overlay first; here progress goes straight to it and none
        // of the view transforms below run.
        val presentation = liquidPresentation
        if (presentation != null) {
            presentation.updateProgress(progress)
            return
        }

        // Skip predictive back while a transition runs, without a search bar or below API 34.
        if (isAnimating ||
            baseSearchBar == null ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            progress <= 0f
        ) {
            return
        }

        val searchViewRef = backHelper.searchView
        val backHelper = backHelper
        val animationHelper = backHelper.animationHelper
        val searchBar = backHelper.searchBar
        val cornerSize = searchBar.getCornerSize()

        // A null stored event means onBackStarted did not run or onBackInvoked cleared it; the
        // warning is logged, this call skips the transform, and the event is stored so the next
        // call applies it.
        if (animationHelper.backEvent == null) {
            Log.w("MaterialBackHelper", "Must call startBackProgress() before updateBackProgress()")
        }
        val previousEvent = animationHelper.backEvent
        animationHelper.backEvent = backEvent
        if (previousEvent != null) {
            if (searchBar.visibility != View.INVISIBLE) {
                searchBar.visibility = View.INVISIBLE
            }
            // Swipe edge 0 moves the view right; any other edge moves it left.
            val leftSwipeEdge = backEvent.swipeEdge == 0
            val touchY = backEvent.touchY
            val margin = animationHelper.margin
            val interpolation = animationHelper.interpolator.getInterpolation(progress)
            val view = animationHelper.animatedView
            val width = view.width.toFloat()
            val height = view.height.toFloat()
            if (!(width <= 0.0f) && !(height <= 0.0f)) {
                // Worked numbers at full interpolation with width 1000, height 2000 and margin 20:
                // scale 0.9, translationX max(0, 50 − 20) = 30, and the Y limit (2000 − 1800) / 2
                // − 20 = 80, capped by maxTranslationY.
                val scale = MotionMath.lerp(1.0f, 0.9f, interpolation)
                val translationX = MotionMath.lerp(
                    0.0f,
                    Math.max(0.0f, (width - 0.9f * width) / 2.0f - margin),
                    interpolation,
                ) * (if (leftSwipeEdge) 1 else -1)
                val maxTranslationY = Math.min(
                    Math.max(0.0f, (height - scale * height) / 2.0f - margin),
                    animationHelper.maxTranslationY,
                )
                // startX holds the touchY captured in onBackStarted, so this is vertical travel;
                // moving 200 px down on a 2000 px view gives yProgress 0.1 and, with a limit of
                // 80, translationY 8.
                val yDelta = touchY - animationHelper.startX
                val yProgress = Math.abs(yDelta) / height
                val yDirection = Math.signum(yDelta)
                val translationY = MotionMath.lerp(0.0f, maxTranslationY, yProgress) * yDirection
                if (!scale.isNaN() && !translationX.isNaN() && !translationY.isNaN()) {
                    view.scaleX = scale
                    view.scaleY = scale
                    view.translationX = translationX
                    view.translationY = translationY
                    if (view is ClippableRoundedCornerLayout) {
                        // Each of the eight radii is lerped from the stored radii toward the bar's
                        // corner size, so at full progress every corner matches the bar.
                        val radii = animationHelper.cornerRadii()
                        val newRadii = floatArrayOf(
                            MotionMath.lerp(radii[0], cornerSize, interpolation),
                            MotionMath.lerp(radii[1], cornerSize, interpolation),
                            MotionMath.lerp(radii[2], cornerSize, interpolation),
                            MotionMath.lerp(radii[3], cornerSize, interpolation),
                            MotionMath.lerp(radii[4], cornerSize, interpolation),
                            MotionMath.lerp(radii[5], cornerSize, interpolation),
                            MotionMath.lerp(radii[6], cornerSize, interpolation),
                            MotionMath.lerp(radii[7], cornerSize, interpolation),
                        )
                        view.updateClipBoundsAndCornerRadii(
                            view.left.toFloat(),
                            view.top.toFloat(),
                            view.right.toFloat(),
                            view.bottom.toFloat(),
                            newRadii,
                        )
                    }
                }
            }
        }

        val backAnimator = backHelper.backAnimator
        // The first progress call after a start builds the animator, starts it and pauses it at
        // once so later calls can scrub it; it is not scrubbed on this call.
        if (backAnimator == null) {
            if (searchViewRef.isSearchFocused) {
                backHelper.focusView.clearFocus()
            }

            if (!searchViewRef.animationsEnabled) {
                return
            }

            val animation = AnimatorSet()
            backHelper.configure(animation)
            animation.duration = 250L
            animation.interpolator = AnimatorFactory.createInterpolator(false, MotionMath.DECELERATE)
            backHelper.backAnimator = animation

            animation.start()
            backHelper.backAnimator!!.pause()
        } else {
            // Scrubbing example: progress 0.4 of the 250 ms duration seeks to 100 ms.
            backAnimator.currentPlayTime = (progress * backAnimator.duration).toLong()
        }
    }

    override fun onBackStarted(backEvent: BackEventCompat) {
        val presentation = liquidPresentation
        if (presentation != null) {
            presentation.updateProgress(backEvent.progress)
            return
        }

        if (isAnimating || baseSearchBar == null) {
            return
        }

        // Without a placeholder, the bar is given the typed text as its placeholder before the
        // gesture begins.
        if (!hasPlaceholder) {
            baseSearchBar!!.setPlaceholderText(searchEditText.text.toString())
        }

        val backHelper = backHelper
        val searchBar = backHelper.searchBar
        backHelper.animationHelper.let {
            it.backEvent = backEvent
            val touchY = backEvent.touchY
            // Capture geometry of the animated view before any animations
            val view = it.animatedView
            it.startBounds = Rect(view.left, view.top, view.right, view.bottom)
            if (searchBar != null) {
                it.startBoundsInWindow = ViewGeometry.relativeRect(view, searchBar)
            }
            // startX stores the touch Y, which onBackProgressed subtracts from later touch Y
            // values.
            it.startX = touchY
        }
    }

    override fun onBackCancelled() {
        val presentation = liquidPresentation
        if (presentation != null) {
            // The fade back to full alpha runs only while the overlay exists and is neither
            // presenting nor dismissing; any running fade is cancelled first so two animators do
            // not both set alpha.
            if (presentation.overlayView != null && !presentation.dismissing && !presentation.presenting) {
                presentation.fadeAnimator?.cancel()
                val fadeOut = ValueAnimator.ofFloat(
                    presentation.currentAlpha,
                    1.0f
                ).also {
                    // The duration is 120 ms only when the global setting, its enabled flag and
                    // the system animator setting all allow animation; otherwise 0 ms jumps
                    // straight to 1.0.
                    it.setDuration(
                        if (!AnimationSettings.disabled &&
                            AnimationSettings.enabled.value &&
                            ValueAnimator.areAnimatorsEnabled()
                        ) 120L else 0L
                    )
                    it.addUpdateListener(AnimationUpdateListener(presentation, 5))
                    it.start()
                }
                presentation.fadeAnimator = fadeOut
            }
            return
        }

        if (isAnimating ||
            baseSearchBar == null ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        ) {
            return
        }

        val backHelper = backHelper
        val animationHelper = backHelper.animationHelper
        val searchBar = backHelper.searchBar

        // Only when currentAnimator returns non-null is the view animated back, with corner radii
        // going from their current values to the stored ones, and the start geometry reset.
        if (animationHelper.currentAnimator() != null) {
            animationHelper.createAnimator(searchBar).apply {
                val view = animationHelper.animatedView
                if (view is ClippableRoundedCornerLayout) {
                    val cornerAnimator = ValueAnimator.ofObject(
                        CornerRadiiEvaluator(),
                        view.getCornerRadii(),
                        animationHelper.cornerRadii(),
                    )
                    cornerAnimator.addUpdateListener(AnimationUpdateListener(view, 8))
                    playTogether(cornerAnimator)
                }
                setDuration(animationHelper.duration)
                start()
            }
            animationHelper.startX = 0.0f
            animationHelper.startBounds = null
            animationHelper.startBoundsInWindow = null
        }

        if (backHelper.backAnimator != null) {
            // Reversing the paused back animator plays it back toward its start; it is then
            // dropped so the next gesture builds a new one.
            backHelper.backAnimator!!.reverse()
        }
        backHelper.backAnimator = null
    }

    fun animateHide() {
        animateHide(NoopCallback(13))
    }

    fun animateHide(callback: RepostFormWarningCallback) {
        val presentation = liquidPresentation
        if (presentation != null) {
            // The completion clears state only if this presentation is still current, so a newer
            // overlay started meanwhile is not wiped; the callback runs either way.
            val dismissed = {
                if (liquidPresentation === presentation) {
                    liquidPresentation = null
                    super@SearchView.setVisible(false)
                }
                callback.onComplete()
            }
            presentation.dismiss(dismissed)
            return
        }

        if (transitionState != TransitionState.HIDDEN &&
            transitionState != TransitionState.HIDING
        ) {
            // With an attached bar, the text is copied into the placeholder and the close is
            // posted to the bar's queue; otherwise the close runs at once.
            if (baseSearchBar != null && baseSearchBar!!.isAttachedToWindow()) {
                if (!hasPlaceholder) {
                    baseSearchBar!!.setPlaceholderText(searchEditText.text.toString())
                }
                baseSearchBar!!.post(BackHelperRunnable(backHelper, 0))
            } else {
                backHelper.closeTransition()
            }
        }
        // The callback fires without waiting for a posted close to run.
        callback.onComplete()
    }

    override fun show() {
        if (liquidPresentation != null) return
        if (tryStartLiquidPresentation(null)) return
        super.show()
    }

    fun showWithSearchBar(searchBar: MaterialSearchBar, searchDockAtTop: Boolean) {
        // Setup comes first so show sees the new bar when deciding on the overlay.
        this.setupWithSearchBar(searchBar)
        this.searchDockAtTop = searchDockAtTop
        this.show()
    }

    override fun onDetachedFromWindow() {
        val hadOverlay = liquidPresentation != null
        liquidPresentation?.release()
        liquidPresentation = null
        if (hadOverlay) {
            super.setVisible(false)
        }
        super.onDetachedFromWindow()
    }

    override fun setVisible(visible: Boolean) {
        val searchBar = searchBar
        // Example: a visible request with a glass-enabled LiquidGlassHost bar goes through show,
        // which may still fall back to super.show; a hide with the overlay up animates out and
        // leaves visibility to the dismiss completion.
        val shouldUseLiquidSearchSurface = visible &&
                searchBar is LiquidGlassHost &&
                (searchBar as LiquidGlassHost).isLiquidGlassEnabled()

        if (shouldUseLiquidSearchSurface) {
            show()
        } else {
            if (!visible && liquidPresentation != null) {
                animateHide()
                return
            }
            super.setVisible(visible)
        }
    }

    override fun setupWithSearchBar(searchBar: MaterialSearchBar?) {
        this.searchBar = searchBar
        super.setupWithSearchBar(searchBar)

        // A view already visible when wired to a glass-enabled bar switches to the overlay at
        // once; show ignores this if an overlay is already up.
        if (isSearchViewVisible() &&
            searchBar is LiquidGlassHost &&
            (searchBar as LiquidGlassHost).isLiquidGlassEnabled()
        ) {
            show()
        }
    }

    fun showFromRect(originRect: Rect?) {
        if (liquidPresentation != null) return
        // Forcing searchDockAtTop to false makes any LiquidGlassHost bar qualify for the overlay,
        // as long as the theme flag is on.
        searchDockAtTop = false
        if (!tryStartLiquidPresentation(originRect)) {
            super.show()
        }
    }

    private fun tryStartLiquidPresentation(originRect: Rect?): Boolean {
        // Opt-out flag (default on).
        val array = context.obtainStyledAttributes(
            intArrayOf(R.attr.nextUiLiquidSearchPresentationEnabled),
        )
        // A missing attribute reads as true, and the array is recycled even if reading throws.
        val enabled = try {
            array.getBoolean(0, true)
        } finally {
            array.recycle()
        }
        if (enabled) {
            // The overlay is used for liquid glass hosts, inside a non-V1_NEUTRAL
            // design scene, or when the search is explicitly not docked at the top.
            val host = searchBar
            val sceneLayout: LiquidSceneLayout? = GlassGeometry.findSceneLayout(this)
            val designMode = sceneLayout?.designMode
            val inDesignScene = designMode != null && designMode != DesignMode.V1_NEUTRAL
            if (host is LiquidGlassHost) {
                // Example: a bar with glass off, outside a design scene, still gets the overlay
                // when searchDockAtTop is false, and the last argument is then false.
                if (host.isLiquidGlassEnabled() || inDesignScene || searchDockAtTop == false) {
                    val lp = LiquidSearchPresentation(
                        this,
                        host,
                        originRect,
                        searchDockAtTop,
                        host.isLiquidGlassEnabled() || inDesignScene,
                    )
                    liquidPresentation = lp
                    super.setVisible(true)
                    bringToFront()
                    val firstStep = PresentationStep(lp, 0)
                    val contentView = lp.contentView
                    // Step 0 is posted to run as soon as possible and step 1 is delayed by 1200
                    // ms; both run on the content view's queue.
                    contentView.post(firstStep)
                    contentView.postDelayed(PresentationStep(lp, 1), 1200L)
                    return true
                }
            }
        }
        return false
    }

}
