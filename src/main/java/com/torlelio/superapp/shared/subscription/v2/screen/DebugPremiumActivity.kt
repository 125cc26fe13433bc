/*
 * Shows a debug screen with two buttons, activate_plus and deactivate_plus, from the
 * v2_activity_debug_plus layout. onCreate first checks that both buttons exist in the inflated
 * layout. It then wraps them and the root LinearLayout in a DebugPlusBinding, makes that root the
 * content view and applies window insets on non-tablet devices. Last, it gives each button a
 * PlusClickListener.
 */
package com.torlelio.superapp.shared.subscription.v2.screen

import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.DebugPlusBinding
import unnamed.DeviceUtils
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.Logger
import unnamed.PlusClickListener
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class DebugPremiumActivity : BaseActivity() {
    override val uiMode: UiMode = UiMode.MODERN
    val activity: DebugPremiumActivity = this
    lateinit var binding: DebugPlusBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.v2_activity_debug_plus, null, false)
        // Each required child view is looked up by hand; a missing one is reported with its resource name.
        val activateButton = ViewFinder.findById(view, R.id.activate_plus) as Button?
        if (activateButton == null) {
            // If Logger.fatal returns, onCreate stops here, before binding is assigned, and the
            // lateinit binding stays unset.
            Logger.fatal("Missing required view with ID: " + view.resources.getResourceName(R.id.activate_plus))
            return
        }
        val deactivateButton = ViewFinder.findById(view, R.id.deactivate_plus) as Button?
        if (deactivateButton == null) {
            Logger.fatal("Missing required view with ID: " + view.resources.getResourceName(R.id.deactivate_plus))
            return
        }
        // The layout root must be a LinearLayout or this cast throws; the same instance is passed
        // as both the first and the last binding argument.
        val layout = view as LinearLayout
        binding = DebugPlusBinding(layout, activateButton, deactivateButton, layout)
        setContentView(binding.root)

        // Insets are applied only on non-tablet devices, always with InsetMode.FULL: from API 30
        // to the binding's container, below that to its root.
        if (!DeviceUtils.isTablet(activity)) {
            val insertMode = InsetMode.FULL
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(binding.container, insertMode)
                )
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(binding.root, insertMode)
                )
            }
        }

        // Both buttons get a PlusClickListener built with this activity; they differ only in the
        // integer, 0 for activate and 1 for deactivate.
        binding.activate.setOnClickListener(PlusClickListener(this@DebugPremiumActivity, 0))
        binding.deactivate.setOnClickListener(PlusClickListener(this@DebugPremiumActivity, 1))
    }

    companion object {
        val DEFAULT_FLAGS = 0
    }
}
