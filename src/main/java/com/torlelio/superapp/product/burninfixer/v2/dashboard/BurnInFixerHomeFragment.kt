/*
 * Shows the burn-in fixer home screen with three buttons, each opening its own activity.
 * onCreateView inflates the layout, looks up the ad container and the three buttons, and builds a
 * SetupWelcomeBinding from them; it returns no view if any of them is missing. onViewCreated then
 * attaches the click listeners from a coroutine on the view lifecycle scope, each calling
 * launchActivity. onDestroyView empties the ad container and drops the binding.
 */
package com.torlelio.superapp.product.burninfixer.v2.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.burninfixer.v2.activity.AMOLEDBurnFixActivity as BurnInFixActivity
import com.torlelio.superapp.product.burninfixer.v2.activity.DeadPixelTestActivity
import com.torlelio.superapp.product.burninfixer.v2.activity.LCDGhostFixActivity
import kotlinx.coroutines.launch
import unnamed.AppRuntime
import unnamed.LoaderState
import unnamed.Logger
import unnamed.NavigationController
import unnamed.SetupWelcomeBinding
import unnamed.ViewFinder
import unnamed.ViewLifecycleState
import androidx.fragment.app.Fragment as be3

internal class BurnInFixerHomeFragment : be3() {
    /**
     * Non-null only from a successful onCreateView until onDestroyView. The listeners rely on that
     * with !!, since onViewCreated runs only when a view was returned.
     */
    private var binding: SetupWelcomeBinding? = null
    private val lifecycleState = ViewLifecycleState(4)

    /**
     * Logs a fatal message when the application runtime has not been set up before the fragment is
     * constructed.
     */
    init {
        if (AppRuntime.instance == null) {
            Logger.fatal("Application runtime is not initialized yet.")
        }
    }

    private val helper = LoaderState(27)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container.
        val root = inflater.inflate(R.layout.v2_fragment_burninfixer_home, container, false)
        val adviewlayout = ViewBindings.findChildViewById<FrameLayout>(root, R.id.adviewLayout)
        // Each required child is checked in turn; the first missing one is logged by its resource
        // name and the fragment returns no view.
        if (adviewlayout == null) {
            Logger.logError("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.adviewLayout)))
            return null
        }
        val downloadConfirmationButton = ViewBindings.findChildViewById<Button>(root, R.id.burn_fix)
        if (downloadConfirmationButton == null) {
            Logger.logError("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.burn_fix)))
            return null
        }
        val bottomBorderShadow = ViewBindings.findChildViewById<Button>(root, R.id.ghost_fix)
        if (bottomBorderShadow == null) {
            Logger.logError("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.ghost_fix)))
            return null
        }
        val bottomGradientBorder = ViewBindings.findChildViewById<Button>(root, R.id.view_dead_pixels)
        if (bottomGradientBorder == null) {
            Logger.logError("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.view_dead_pixels)))
            return null
        }

        // The layout's root must be a LazyContentView, or this cast throws.
        val contentView = root as LazyContentView
        this.binding = SetupWelcomeBinding(
            contentView, adviewlayout, downloadConfirmationButton, bottomBorderShadow,
            bottomGradientBorder, 6,
        )

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set inside a coroutine on the view lifecycle scope. If the view is
        // destroyed before the coroutine runs, the block is cancelled and nothing is wired.
        this.viewLifecycleOwner.lifecycleScope.launch {

            this@BurnInFixerHomeFragment.binding!!.burnFix.setOnClickListener {
                this@BurnInFixerHomeFragment.launchActivity(BurnInFixActivity::class.java)
            }
            this@BurnInFixerHomeFragment.binding!!.ghostFix.setOnClickListener {
                this@BurnInFixerHomeFragment.launchActivity(LCDGhostFixActivity::class.java)
            }
            this@BurnInFixerHomeFragment.binding!!.viewDeadPixels.setOnClickListener {
                this@BurnInFixerHomeFragment.launchActivity(DeadPixelTestActivity::class.java)
            }
        }
    }

    /**
     * Builds an explicit intent for the given activity class and hands it to the navigation
     * helper; requireContext throws if the fragment is no longer attached.
     */
    fun launchActivity(targetClass: Class<*>) {
        ViewFinder.navigate(NavigationController.from(this), Intent(requireContext(), targetClass), null)
    }

    override fun onDestroyView() {
        // The ad container is emptied while the binding is still available, then the binding is
        // cleared so no views outlive the fragment's view.
        this.binding?.let { activeBinding ->
            val adLayout = activeBinding.adviewLayout as ViewGroup
            adLayout.removeAllViews()
        }
        this.binding = null
        super.onDestroyView()
    }
}
