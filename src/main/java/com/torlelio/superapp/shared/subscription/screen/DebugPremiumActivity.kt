/*
 * Shows a debug screen whose two buttons switch the DevicePreference subscription flag on or off
 * and then close the screen. onCreate inflates the layout and finds both buttons before building
 * the binding. Only after that does it set the content view, apply window insets and attach the
 * click handlers. If either button is missing, it reports that view's resource name through
 * Logger.fail and sets no content.
 */
package com.torlelio.superapp.shared.subscription.screen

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
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class DebugPremiumActivity : BaseActivity() {
	override val themeMode = UiMode.LEGACY

	lateinit var binding: DebugPlusBinding

	private val activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val root = layoutInflater.inflate(R.layout.activity_debug_plus, null, false)
        // Holds the id being looked up, so each failure branch can report the right resource name.
        var missingId = R.id.activate_plus
		val activatePlus = ViewFinder.findChildView(root, R.id.activate_plus) as Button?
        if (activatePlus != null) {
            missingId = R.id.deactivate_plus
            val deactivatePlus = ViewFinder.findChildView(root, R.id.deactivate_plus) as Button?
            if (deactivatePlus != null) {
                // The cast requires the layout's root to be a LinearLayout; any other root type
                // throws ClassCastException here.
                binding = DebugPlusBinding(root as LinearLayout, activatePlus, deactivatePlus, root)
                setContentView(root)

				// Legacy devices handle window insets themselves
				if (!DeviceUtils.isLegacyDevice(activity)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						WindowInsetsHelper.applyInsets(InsetsListener(binding.content, InsetMode.FULL))
					} else {
						WindowInsetsHelper.applyInsets(InsetsListener(binding.root, InsetMode.FULL))
					}
				}

				// Both handlers write the flag and finish at once; this screen never reads the
				// flag back.
				binding.activatePlus.setOnClickListener { 
					DevicePreference.hasSubscriptionCU = true
					finish() 
				}
				binding.deactivatePlus.setOnClickListener { 
					DevicePreference.hasSubscriptionCU = false
					finish() 
				}
            } else {
                // Reached only after the first button was found, so missingId names
                // deactivate_plus here.
                root.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
            }
        } else {
            root.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
        }
    }

	companion object {
		const val DEFAULT_FLAGS = 0
	}
}
