/*
 * Shows a preference row that cannot be selected and is not saved, and sets its chip active or
 * inactive from chipActive each time the row is bound.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.quanoro.tvsearch.R

class IntelligencePreviewPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    var chipActive: Boolean = true

    init {
        isSelectable = false
        isPersistent = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Skipped when the layout has no such chip or it is another view type; a change to
        // chipActive shows only on the next bind.
        holder.findViewById(R.id.intelligence_chip)
            ?.let { it as? TorlelioIntelligenceChipView }
            ?.setActive(chipActive)
    }
}
