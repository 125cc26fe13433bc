/*
 * Shows a preference row that cannot be selected and is not saved, with its title recoloured from
 * the app title attribute and an optional linear progress bar driven by progress.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.LinearProgressIndicator
import unnamed.getColorFromAttr
import unnamed.resolveColor

class QuotaPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs) {

    /**
     * A fraction of the bar's max, e.g. 0.25 with max 100 shows 25; null hides the bar.
     */
    var progress: Float? = null

    init {
        isSelectable = false
        isPersistent = false
    }

    /**
     * Made public so that callers can set progress and then refresh the bound row.
     */
    public override fun notifyChanged() = super.notifyChanged()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val title = holder.findViewById(android.R.id.title) as? TextView
        title?.setTextColor(title.context.resolveColor(title.getColorFromAttr(R.attr.appColorTitle)))

        val progressIndicator =
            holder.findViewById(R.id.quota_progress) as? LinearProgressIndicator

        if (progressIndicator != null) {
            progressIndicator.visibility = if (progress != null) View.VISIBLE else View.GONE
            progress?.let {
                // toInt truncates toward zero, e.g. 0.999 with max 100 gives 99.
                progressIndicator.setProgressCompat((it * progressIndicator.max).toInt(), false)
            }
        }
    }
}
