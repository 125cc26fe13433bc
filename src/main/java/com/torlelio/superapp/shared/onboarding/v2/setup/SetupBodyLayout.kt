/*
 * Overrides two focus hooks: requestChildFocus records each newly focused descendant, and
 * focusSearch turns a down move that finds nothing inside into a jump to the last focusable of the
 * row given by setNavigation. Until that call, search is the frame's own. showGreeting adds at
 * most one greeting view and advances it with a runnable that reposts itself.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.Reference
import com.quanoro.tvsearch.R
import java.lang.ref.WeakReference

/**
 * The body of the setup screen above [SetupNavRow]: it remembers its last focused view, so focus
 * coming up from the buttons returns there, and sends D-pad down past its last view to the buttons.
 * On the first step it plays the greetings over the page host.
 */
class SetupBodyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Held weakly so it doesn't keep a removed view alive; null until some descendant has taken
     * focus.
     */
    @JvmField
    var lastFocusedRef: Reference<View>? = null

    private var navigation: SetupNavRow? = null
    private var greeting: SetupGreetingView? = null

    fun setNavigation(row: SetupNavRow) {
        navigation = row
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (focused != null) lastFocusedRef = WeakReference(focused)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val row = navigation
        // The jump also needs focusWrapEnabled on the row and a non-null focused view; when the
        // row reports no focusables, the default search runs.
        if (row != null && row.focusWrapEnabled && direction == View.FOCUS_DOWN && focused != null &&
            FocusFinder.getInstance().findNextFocus(this, focused, direction) == null
        ) {
            val buttons = ArrayList<View>()
            row.addFocusables(buttons, View.FOCUS_DOWN)
            buttons.lastOrNull()?.let { return it }
        }
        return super.focusSearch(focused, direction)
    }

    /** Shows the greetings (one after another, then scattered round the hero word) or takes them away. */
    fun showGreeting(show: Boolean) {
        val current = greeting
        if (!show) {
            current?.let(::removeView)
            greeting = null
            return
        }
        if (current != null) return
        val view = SetupGreetingView(context)
        greeting = view
        view.words = resources.getStringArray(R.array.setup_greetings).map(view::createWord)
        view.heroWord = view.createWord(resources.getString(R.string.setup_greeting_hero))
        // Recomputed on each layout. The title box is half the width and a fifth of the height
        // around the centre, so on a 1000 by 600 view it runs 250 to 750 across and 240 to 360
        // down.
        view.addOnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->
            val margin = resources.getDimension(R.dimen.setup_page_padding)
            view.boundsF.set(margin, margin, right - left - margin, bottom - top - margin)
            val cx = (right - left) / 2
            val cy = (bottom - top) / 2
            view.titleBounds.set(cx - v.width / 4, cy - v.height / 10, cx + v.width / 4, cy + v.height / 10)
            view.centerBounds.set(view.titleBounds)
            view.placeWords()
        }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        view.postDelayed(object : Runnable {
            override fun run() {
                // Ends the chain once the greeting is removed or replaced; without this the
                // runnable would keep reposting on the old view.
                if (greeting !== view) return
                // With three words, ticks at 700, 1400 and 2100 ms raise seqIndex to 3. The tick
                // at 2800 ms starts the 900 ms edge animation and reposts nothing.
                if (view.seqIndex < view.words.size) {
                    view.seqIndex++
                    view.firstDrawMillis = null
                    view.redrawPosted = false
                    view.invalidate()
                    view.postDelayed(this, GREETING_MILLIS)
                } else {
                    ValueAnimator.ofFloat(0f, 1f).setDuration(900).apply {
                        addUpdateListener { view.setEdgeProgress(it.animatedValue as Float) }
                    }.start()
                }
            }
        }, GREETING_MILLIS)
    }

    private companion object {
        const val GREETING_MILLIS = 700L
    }
}
