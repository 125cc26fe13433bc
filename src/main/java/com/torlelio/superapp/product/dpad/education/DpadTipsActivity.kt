/*
 * Shows D-pad tips in the legacy UI mode, inside an app shell that uses the lite toolbar layout.
 * onCreate inflates the shell and adds the tips layout to the shell's content container. It then
 * checks that the close button and the image exist, builds the binding, attaches the shell and
 * sets the toolbar title with the default back icon. Last, it gives focus to the close button,
 * which finishes the activity when clicked. A missing view is reported through Logger, and setup
 * stops at that point.
 */
package com.torlelio.superapp.product.dpad.education

import android.os.Bundle
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.IconDefault
import unnamed.LayoutSpec
import unnamed.LegacyDpadTipsBinding
import unnamed.Logger
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder2

class DpadTipsActivity : BaseActivity() {

    override val uiMode = UiMode.LEGACY

    /**
     * Held in the companion object, so one config is shared by every instance of the activity.
     */
    companion object {
        // Toolbar config using the lite toolbar layout
        private val TOOLBAR_CONFIG = ShellConfig(
            toolbar =
                LayoutSpec(
                    layoutRes = R.layout.container_app_toolbar_lite,
                    widgetToolbarId = R.id.widget_toolbar,
                ),
        )
    }

    private lateinit var binding: LegacyDpadTipsBinding
    private lateinit var appShell: AppShell

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the screen with the lite toolbar
        appShell = inflateScreen(config = TOOLBAR_CONFIG)

        // Inflate tips content
        val contentContainer = appShell.contentContainer()
        // Passing the container with attachToRoot false gives the view layout params from the
        // container without adding it; the explicit addView below does the adding.
        val contentView = layoutInflater.inflate(
            R.layout.activity_dpad_tips,
            contentContainer,
            false,
        )
        contentContainer.addView(contentView)

        // Bind views with ViewBinding pattern
        val close: Button? = ViewFinder2.find(contentView, R.id.close_btn)
        // The views are checked in order, so when close_btn is missing the image is never looked
        // up.
        if (close == null) {
            Logger.report("Missing required view with ID: ${contentView.resources.getResourceName(R.id.close_btn)}")
            // Returning here leaves the shell unattached and the binding unset.
            return
        }
        val image: ShapeableImageView? = ViewFinder2.find(contentView, R.id.image)
        if (image == null) {
            Logger.report("Missing required view with ID: ${contentView.resources.getResourceName(R.id.image)}")
            return
        }
        val dpadTipsLayout = contentView as FrameLayout
        binding = LegacyDpadTipsBinding(
            btn = close,
        )

        // Attach shell to the activity
        appShell.attachTo(this)

        appShell.applySpec(
            AppShellSpec(
                toolbar =
                    ToolbarState(
                        title = getString(R.string.action_dpad_tips),
                        icon = IconDefault.BACK,
                    ),
            ),
        )

        // Set up UI
        binding.closeButton.requestFocus()
        // Since the close button already holds focus, selecting it on a D-pad finishes the
        // activity.
        binding.closeButton.setOnClickListener {
            finish()
        }
    }
}
