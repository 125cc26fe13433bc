/*
 * Builds each setup page's view in code: a padded vertical column, filled by the subclass through
 * populateContent, then wrapped in a scroll view so long pages scroll.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.quanoro.tvsearch.R

/** A setup page built in code: a scrolling column that the page fills in [populateContent]. */
abstract class SetupPageFragment : SetupStepFragment() {
    abstract fun populateContent(context: Context, body: LinearLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = resources.getDimensionPixelSize(R.dimen.setup_page_padding)
            setPadding(pad, pad, pad, pad)
        }
        populateContent(context, body)
        return ScrollView(context).apply {
            // Fill viewport stretches the column to at least the visible height when its content
            // is shorter.
            isFillViewport = true
            addView(body, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
