/*
 * Shows D-pad tips in the modern UI mode, inside an app shell that uses the v2 lite toolbar
 * layout. onCreate inflates the shell, adds the v2 tips layout to the content container and checks
 * for the close button and the image. It then builds the binding, attaches the shell and sets the
 * toolbar title with the modern icon. Last, it focuses the close button, which finishes the
 * activity when clicked. If a required view is missing, its resource name is reported through
 * Logger and setup ends early.
 */
package com.torlelio.superapp.product.dpad.v2.education

import android.os.Bundle
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.DpadTipsBinding
import unnamed.IconModern
import unnamed.LayoutSpec
import unnamed.Logger
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder2

class DpadTipsActivity : BaseActivity() {

    override val uiMode = UiMode.MODERN

    /**
     * One companion-held config serves every instance, pointing the top bar at the v2 toolbar
     * layout and its widget_toolbar id.
     */
    companion object {
        // Toolbar config using the lite toolbar layout
        private val TOOLBAR_CONFIG = ShellConfig(
            topBar =
                LayoutSpec(
                    layoutResId = R.layout.v2_container_app_toolbar_lite,
                    toolbarId = R.id.widget_toolbar,
                ),
        )
    }

    private lateinit var binding: DpadTipsBinding
    private lateinit var appShell: AppShell

    /**
     * Reports a legacy layout to BaseActivity even though uiMode is MODERN.
     */
    override val isLegacyLayout = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the screen with the lite toolbar
        appShell = inflateScreen(config = TOOLBAR_CONFIG)

        // Inflate tips content
        val contentContainer = appShell.contentContainer()
        // Inflated against the container for its layout params, but not attached until the addView
        // call below.
        val contentView = layoutInflater.inflate(
            R.layout.v2_activity_dpad_tips,
            contentContainer,
            false,
        )
        contentContainer.addView(contentView)

        // Bind views with ViewBinding pattern
        val close: Button? = ViewFinder2.find(contentView, R.id.close_btn)
        // The close button is checked first; if it is missing, the image lookup is skipped.
        if (close == null) {
            Logger.report("Missing required view with ID: ${contentView.resources.getResourceName(R.id.close_btn)}")
            return
        }
        val image: ShapeableImageView? = ViewFinder2.find(contentView, R.id.image)
        if (image == null) {
            Logger.report("Missing required view with ID: ${contentView.resources.getResourceName(R.id.image)}")
            // Returning here leaves the shell unattached and the lateinit binding uninitialized.
            return
        }
        val dpadTipsLayout = contentView as FrameLayout
        binding = DpadTipsBinding(
            closeButton = close,
        )

        // Attach shell to the activity
        appShell.attachTo(this)

        appShell.applySpec(
            AppShellSpec(
                toolbar =
                    ToolbarState(
                        title = getString(R.string.action_dpad_tips),
                        icon = IconModern,
                    ),
            ),
        )

        // Set up UI
        binding.closeButton.requestFocus()
        // The close button gets focus before its listener is set, so a D-pad select on it finishes
        // the activity.
        binding.closeButton.setOnClickListener {
            finish()
        }
    }
}
