/*
 * Shows the screen inflated from the app-unavailable layout, gated by the device-center feature
 * flag. The flag is checked in onCreate and again in every onResume, so the activity closes
 * whenever it reads false. onCreate looks up four required views one after another. Only when all
 * four are found does it build the binding, set the content view, apply window insets on
 * unsupported devices, label the open button by whether a package is installed, and wire both
 * buttons. Otherwise it reports the resource name of the first missing view through Logger.
 */
package com.torlelio.superapp.product.devicecenter.v2

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.DebugPlusBinding
import unnamed.DeviceCenterClickListener
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.Logger
import unnamed.UiMode
import unnamed.ViewFinder2
import unnamed.WindowInsetsHelper

class DeviceCenterActivity : BaseActivity() {

    override val uiMode = UiMode.MODERN

    private val activity = this

    private lateinit var binding: DebugPlusBinding

    override val needsLauncherResult: Boolean get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag value is cast with as Boolean, so a non-Boolean result throws
        // ClassCastException instead of being treated as off.
        if (!(FlagReader.read(FeatureFlags.DEVICE_CENTER) as Boolean)) {
            finish()
            return
        }

        val rootView = layoutInflater.inflate(R.layout.v2_activity_app_unavailable, null, false)
        // Holds the id of the first lookup that failed; the success path returns before it is
        // read, so 0 never reaches getResourceName.
        var missingId: Int = 0
        val closeBtn: Button? = ViewFinder2.find(rootView, R.id.close_btn)
        val root: LinearLayout
        // Lookups are nested so each runs only after the previous one succeeded. For example, if
        // close_btn is found but message is not, missingId becomes R.id.message and title is never
        // looked up.
        if (closeBtn == null) {
            missingId = R.id.close_btn
        } else {
            root = rootView as LinearLayout
            val message: TextView? = ViewFinder2.find(rootView, R.id.message)
            if (message == null) {
                missingId = R.id.message
            } else {
                val openNextAppBtn2: Button? = ViewFinder2.find(rootView, R.id.open_nextapp_btn)
                if (openNextAppBtn2 == null) {
                    missingId = R.id.open_nextapp_btn
                } else {
                    val title: TextView? = ViewFinder2.find(rootView, R.id.title)
                    if (title == null) {
                        missingId = R.id.title
                    } else {
                        binding = DebugPlusBinding(root, closeBtn, root, openNextAppBtn2)
                        // The local copy lets the lines below read the binding without going
                        // through the lateinit property each time.
                        val binding = binding
                        setContentView(this.binding.root)
                        // Insets are applied only when isSupported returns false. The target view
                        // depends on the SDK: container on API 30 and above, root below that.
                        if (!DeviceUtils.isSupported(activity)) {
                            when {
                                Build.VERSION.SDK_INT >= 30 -> WindowInsetsHelper.applyInsets(
                                    InsetsListener(
                                        binding.container,
                                        InsetMode.FULL
                                    )
                                )
                                else -> WindowInsetsHelper.applyInsets(
                                    InsetsListener(
                                        binding.root,
                                        InsetMode.FULL
                                    )
                                )
                            }
                        }
                        // The button label depends on whether the app is already installed
                        binding.openNextAppButton.text = try {
                            // getPackageInfo throws NameNotFoundException when the package is not
                            // installed. Success therefore selects the open label, and the
                            // exception selects the download label.
                            packageManager.getPackageInfo("com.torlelio.superapp", 0)
                            getString(R.string.legacy_app_open_nextapp_button)
                        } catch (e: PackageManager.NameNotFoundException) {
                            getString(R.string.legacy_app_download_nextapp_button)
                        }
                        // Both buttons share one listener type, built with 0 for the open button
                        // and 1 for the close button.
                        binding.openNextAppButton.setOnClickListener(DeviceCenterClickListener(this, 0))
                        binding.closeButton.setOnClickListener(DeviceCenterClickListener(this, 1))
                        return
                    }
                }
            }
        }
        // Reached only when a lookup failed, because the success path returns at the end of the
        // innermost branch.
        Logger.report("Missing required view with ID: ${rootView.resources.getResourceName(missingId)}")
    }

    override fun onResume() {
        super.onResume()
        // Rechecking on resume means the activity finishes if the flag has turned false while it
        // was in the background.
        if (!(FlagReader.read(FeatureFlags.DEVICE_CENTER) as Boolean)) {
            finish()
        }
    }
}
