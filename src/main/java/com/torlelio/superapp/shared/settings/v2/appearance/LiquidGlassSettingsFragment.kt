/*
 * Builds the liquid glass settings screen in code: a padded vertical column inside a
 * LazyContentView holds a ControllerJob's view and, below it, its panel. The ControllerJob
 * receives the frosting and glass-effects values read from DarkModeHelper when the view is
 * created, together with DarkModeHelper's save functions for both. After creation, the screen sets
 * the detail title in SettingsActivity and may start a preference search.
 */
package com.torlelio.superapp.shared.settings.v2.appearance

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import unnamed.BaseFragment
import unnamed.ControllerJob
import unnamed.DarkModeHelper
import unnamed.PreferenceSearchRunnable
import unnamed.ViewTreeOwnerHelper

class LiquidGlassSettingsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        val dp = ctx.resources.displayMetrics.density

        val column = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // 20 dp padding: at density 3.0 this is 60 px on each side.
            val pad = (20 * dp).toInt()
            setPadding(pad, pad, pad, pad)
        }

        val ctrl = ControllerJob(
            ctx,
            DarkModeHelper.loadFrosting(),
            DarkModeHelper.loadGlassEffectsEnabled(),
            DarkModeHelper::saveFrosting,
            DarkModeHelper::saveGlassEffectsEnabled
        )

        column.addView(
            ctrl.view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        // The cast throws if the panel is not a LinearLayout.
        val panel = ctrl.panel as LinearLayout
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Leaves 24 dp between the controller view and the panel.
            topMargin = (24 * dp).toInt()
        }
        column.addView(panel, lp)

        return LazyContentView(ctx).apply { setContentColumn(column) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail(getString(R.string.appearance_liquid_glass))
        // The search runnable is attached only when the fragment was opened with a search
        // preference key.
        arguments?.getString("settings_search_preference_key")?.let { key ->
            ViewTreeOwnerHelper.attach(view, PreferenceSearchRunnable(view, this, view, key, 8))
        }
    }
}
