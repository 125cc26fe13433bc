/*
 * Preference row that colours its title from the appColorTitle theme attribute and shows a linear
 * progress bar for an optional fraction held in progress. Binding in n reads progress each time,
 * so a new value shows up on the next bind.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import com.torlelio.nextui.component.LinearProgressIndicator
import unnamed.LifecycleScope
import unnamed.PreferenceHolder
import unnamed.ViewModelDelegates

class QuotaPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs) {

    /**
     * Fraction of the bar's maximum; null hides the bar.
     */
    @JvmField
    var progress: Float? = null

    init {
        D(false)
        Q = false
    }

    override fun n(holder: PreferenceHolder) {
        super.n(holder)
        (holder.findViewById(android.R.id.title) as? TextView)?.let { view ->
            val context = view.context
            val resolvedAttr =
                LifecycleScope.resolveAttribute(view, com.quanoro.tvsearch.R.attr.appColorTitle)
            view.setTextColor(ViewModelDelegates.getColor(context, resolvedAttr))
        }
        holder.findViewById(com.quanoro.tvsearch.R.id.quota_progress)?.let { view ->
            val indicator = view as? LinearProgressIndicator ?: return@let
            val progressValue = progress
            indicator.setVisibility(if (progressValue != null) View.VISIBLE else View.GONE)
            if (progressValue != null) {
                // Scales the fraction to the indicator's range and truncates, e.g. 0.375 with a
                // max of 200 gives 75.
                indicator.updateProgress((progressValue * indicator.getMax()).toInt(), false)
            }
        }
    }
}
