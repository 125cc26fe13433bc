/*
 * Shows the home menu editor inside an app shell. onCreate inflates the shell with DEFAULT_CONFIG,
 * adds the editor layout to the shell's content container and binds its required RecyclerView. It
 * then sets window insets on non-TV devices, attaches the shell, sets the toolbar and launches a
 * load job on the activity lifecycle. Menu creation and item handling go to an OptionsMenuDelegate
 * made in onCreate, so those callbacks depend on onCreate having finished.
 */
package com.torlelio.superapp.product.mainhub.homemenu

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppShell
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.HomeMenuEditorBinding
import unnamed.HomeMenuLoadJob
import unnamed.HomeMenuState
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.ItemTouchAttacher
import unnamed.LifecycleScope
import unnamed.OptionsMenuDelegate
import unnamed.SessionRepository
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class HomeMenuEditorActivity : BaseActivity() {
    private lateinit var binding: HomeMenuEditorBinding
    private lateinit var stateHolder: HomeMenuState
    private lateinit var statusReporter: ItemTouchAttacher
    private lateinit var appShell: AppShell
    private lateinit var settingsToolbarManager: OptionsMenuDelegate
    private val renderMode = UiMode.LEGACY
    private val hostActivity = this
    private val uiScope = SessionRepository.create()
    override fun resolveRenderMode() = renderMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appShell = inflateScreen(DEFAULT_CONFIG)
        val inflater = layoutInflater
        val container: ViewGroup = appShell.contentContainer()
        // Inflated with attachToRoot false and then added explicitly, so the layout params come
        // from the container.
        val view = inflater.inflate(R.layout.activity_home_menu_editor, container, false)
        container.addView(view)
        val root = view as LinearLayout
        // Throws NullPointerException naming the id when the layout has no RecyclerView, before
        // binding is assigned.
        val recyclerView = ViewFinder.findChildViewById(view, R.id.recyclerView) as RecyclerView?
        if (recyclerView == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView)
            )
        }
        binding = HomeMenuEditorBinding(root, recyclerView)
        settingsToolbarManager = OptionsMenuDelegate(this, 1)

        // TVs get no inset handling. On API 30 and above the toolbar takes only the top inset and
        // the editor root the bottom one, while older versions give the toolbar the full inset.
        if (DeviceUtils.isTelevision(hostActivity).not()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.apply(
                    InsetsListener(appShell.toolbarContainer(), InsetMode.TOP_ONLY),
                    InsetsListener(binding.root, InsetMode.BOTTOM_ONLY),
                )
            } else {
                WindowInsetsHelper.apply(
                    InsetsListener(appShell.toolbarContainer(), InsetMode.FULL),
                )
            }
        }

        appShell.attach(this)

        appShell.setToolbarState(
            ToolbarState(
                title = getString(R.string.home_menu_editor_title),
                navigationIcon = if (DeviceUtils.isTelevision(hostActivity)) IconDefault else IconModern,
            ),
        )

        // Tied to the activity lifecycle, and started only after the binding and toolbar are
        // ready.
        CoroutineLauncher.launch(
            LifecycleScope.of(lifecycle), null, null, HomeMenuLoadJob(this, null, 3), 3
        )
    }

    override fun onCreateOptionsMenu(menu: Menu) = settingsToolbarManager.createOptionsMenu(menu)

    /**
     * Returns true when the delegate consumed the item and otherwise defers to the base activity's
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (settingsToolbarManager.handleItemSelected(item)) true else super.onOptionsItemSelected(item)

    companion object {
        val DEFAULT_CONFIG = ShellConfig()
    }
}
