/*
 * Builds the game booster plugins screen, with a customize button and an on/off switch for each of
 * three plugins plus an ad container. onCreateView binds every required view or throws, and
 * onViewCreated attaches listeners, launches a state job and runs a banner callback. The binding
 * lives only from onCreateView until onDestroyView, which empties the ad container before dropping
 * it. applyBoosterState saves the enabled flag and then starts or stops the booster service when
 * services may run, while showPluginSheet opens the sheet for one plugin kind, skipping it if one
 * is already shown.
 */
package com.torlelio.superapp.product.gamebooster.v2.plugins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.scroll.LazyContentView
import unnamed.AppRuntime
import unnamed.BannerAdController
import unnamed.BannerCallback
import unnamed.BaseFragment
import unnamed.BoosterServiceLauncher
import unnamed.CoroutineLauncher
import unnamed.FragmentCallback
import unnamed.GameBoosterModule
import unnamed.GameBoosterPluginsBinding
import unnamed.GameBoosterPrefs
import unnamed.LifecycleScope
import unnamed.PluginCustomizeClickListener
import unnamed.PluginStateJob
import unnamed.PluginSwitchListener
import unnamed.UiAction
import unnamed.ViewCleaner
import unnamed.ViewFinder

class GameBoosterPluginsFragment : BaseFragment() {

    private var binding: GameBoosterPluginsBinding? = null
    private var dialogShown = false
    private val boosterPrefs: GameBoosterPrefs = GameBoosterModule.prefsLazy.value
    private val viewCleaner = ViewCleaner(FragmentCallback(this, 10), 28)

    /**
     * Runs after boosterPrefs and viewCleaner are initialized but before bannerAds, so
     * constructing the fragment before the runtime is set throws IllegalStateException.
     */
    init {
        if (AppRuntime.application == null) {
            error("Application runtime is not initialized yet.")
        }
    }

    private val bannerAds = BannerAdController(27)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.v2_fragment_gamebooster_plugins, container, false)
        // Id of the child view that is looked up next, reported if it is missing.
        var missingId = R.id.adviewLayout
        // The lookups are nested so the first missing view ends the chain. For example, if
        // adviewLayout is found but the crosshair button is not, missingId is left as
        // plugin_crosshair_customize and that name is reported.
        val adviewLayout = ViewFinder.findChildViewById<View>(view, R.id.adviewLayout) as FrameLayout?
        if (adviewLayout != null) {
            missingId = R.id.plugin_crosshair_customize
            val crosshairCustomize =
                ViewFinder.findChildViewById<View>(view, R.id.plugin_crosshair_customize) as Button?
            if (crosshairCustomize != null) {
                missingId = R.id.plugin_crosshair_switch
                val crosshairSwitch =
                    ViewFinder.findChildViewById<View>(view, R.id.plugin_crosshair_switch) as Switch?
                if (crosshairSwitch != null) {
                    missingId = R.id.plugin_metrics_customize
                    val metricsCustomize =
                        ViewFinder.findChildViewById<View>(view, R.id.plugin_metrics_customize) as Button?
                    if (metricsCustomize != null) {
                        missingId = R.id.plugin_metrics_switch
                        val metricsSwitch =
                            ViewFinder.findChildViewById<View>(view, R.id.plugin_metrics_switch) as Switch?
                        if (metricsSwitch != null) {
                            missingId = R.id.plugin_panel_customize
                            val panelCustomize =
                                ViewFinder.findChildViewById<View>(view, R.id.plugin_panel_customize) as Button?
                            if (panelCustomize != null) {
                                missingId = R.id.plugin_panel_switch
                                val panelSwitch =
                                    ViewFinder.findChildViewById<View>(view, R.id.plugin_panel_switch) as Switch?
                                if (panelSwitch != null) {
                                    // The layout root must be a LazyContentView, or this cast
                                    // throws ClassCastException.
                                    val root = view as LazyContentView
                                    binding = GameBoosterPluginsBinding(
                                        root, adviewLayout, crosshairCustomize, crosshairSwitch,
                                        metricsCustomize, metricsSwitch, panelCustomize, panelSwitch
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, so binding stays null and no view is
        // returned.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        val currentBinding = binding
        if (currentBinding != null) {
            // Removes the ad views while the binding still exists, because the reference is gone
            // once binding is cleared below.
            val adContainer: ViewGroup = currentBinding.adviewLayout as FrameLayout
            adContainer.removeAllViews()
        }
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to assert because onCreateView either set the binding or threw. Switch indices
        // follow crosshair, metrics, panel, while button indices follow panel, crosshair, metrics.
        with(binding!!) {
            (crosshairSwitch as Switch).setOnCheckedChangeListener(
                PluginSwitchListener(
                    this@GameBoosterPluginsFragment, 0
                )
            )
            (metricsSwitch as Switch).setOnCheckedChangeListener(
                PluginSwitchListener(
                    this@GameBoosterPluginsFragment, 1
                )
            )
            (panelSwitch as Switch).setOnCheckedChangeListener(
                PluginSwitchListener(
                    this@GameBoosterPluginsFragment, 2
                )
            )
            (panelCustomize as Button).setOnClickListener(
                PluginCustomizeClickListener(
                    this@GameBoosterPluginsFragment, 0
                )
            )
            (crosshairCustomize as Button).setOnClickListener(
                PluginCustomizeClickListener(
                    this@GameBoosterPluginsFragment, 1
                )
            )
            (metricsCustomize as Button).setOnClickListener(
                PluginCustomizeClickListener(
                    this@GameBoosterPluginsFragment, 2
                )
            )
        }
        // Scoped to viewLifecycleOwner rather than the fragment, so the job follows the view's
        // lifecycle.
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle), null, null, PluginStateJob(this, null, 4), 3
        )
        // Runs the callback of the game booster home banner.
        val bannerCallback: UiAction = BannerCallback(this, 25)
        bannerCallback.invoke()
    }

    suspend fun applyBoosterState(enabled: Boolean) {
        // Saved before the runtime check, so the flag is stored even when services cannot run or
        // the call throws.
        boosterPrefs.setEnabled(enabled)
        val application = AppRuntime.application
            ?: error("Application runtime is not initialized yet.")
        if (application.canRunServices()) {
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when this suspend call resumes.
            val context = requireContext().applicationContext
            if (enabled) {
                BoosterServiceLauncher.start(context)
            } else {
                BoosterServiceLauncher.stop(context)
            }
        }
    }

    fun showPluginSheet(kind: String) {
        val fragmentManager = childFragmentManager
        // show commits a fragment transaction, and committing after state is saved throws, so the
        // request is dropped.
        if (fragmentManager.isStateSaved) {
            return
        }
        // Stops repeated taps from stacking a second sheet under the same tag.
        if (fragmentManager.findFragmentByTag("GameBoosterPluginSheet") != null) {
            return
        }
        val sheet = GameBoosterPluginSheet().apply {
            arguments = Bundle().apply {
            putString("kind", kind)
            }
        }
        sheet.show(fragmentManager, "GameBoosterPluginSheet")
    }
}
