/*
 * Hosts the home menu editor screen inside a shared app shell. onCreate inflates the editor layout
 * into the shell's content container and binds its RecyclerView. On phones it applies window
 * insets according to the SDK level. It then sets the toolbar and starts a coroutine on the
 * activity lifecycle. Options-menu creation and item clicks go to an OptionsMenuDelegate. The
 * lateinit fields are assigned only in onCreate, so nothing may read them earlier.
 */
package com.torlelio.superapp.product.mainhub.v2.homemenu

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AppShell
import unnamed.DeviceUtils
import unnamed.EditorLaunch
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.ItemTouchAttacher
import unnamed.LinearLayoutBinding
import unnamed.MenuEditorState
import unnamed.OptionsMenuDelegate
import unnamed.SessionRepository
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder2
import unnamed.WindowInsetsHelper

class HomeMenuEditorActivity : BaseActivity() {

    /**
     * The mode is fixed to MODERN, and uiMode() returns this same value.
     */
    override val uiMode: UiMode = UiMode.MODERN

    override fun uiMode(): UiMode = uiMode

    val selfRef: HomeMenuEditorActivity = this

    lateinit var binding: LinearLayoutBinding

    lateinit var appShell: AppShell

    lateinit var settingsToolbarManager: OptionsMenuDelegate

    val scope = SessionRepository.obtain()

    var stateManager: MenuEditorState? = null

    lateinit var navigator: ItemTouchAttacher

    companion object {
        @JvmField
        val DEFAULT_CONFIG = ShellConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appShell = inflateScreen(DEFAULT_CONFIG)

        val inflater = layoutInflater
        val containerH = appShell.contentContainer()
        // The layout is inflated with attachToRoot false and added by hand, so it takes layout
        // params from the container but is attached only once.
        val rawView = inflater.inflate(R.layout.v2_activity_home_menu_editor, containerH, false)
        containerH.addView(rawView)

        // The editor layout's root must be a LinearLayout, or this cast throws before the
        // RecyclerView lookup.
        val linear = rawView as LinearLayout
        val recyclerView = ViewFinder2.findChildViewById(rawView, R.id.recyclerView) as RecyclerView?

        binding = if (recyclerView != null) {
            LinearLayoutBinding(linear, recyclerView)
        } else {
            val missingId = rawView.resources.getResourceName(R.id.recyclerView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // The delegate must exist before the framework calls onCreateOptionsMenu or
        // onOptionsItemSelected, since both read it.
        settingsToolbarManager = OptionsMenuDelegate(this, 0)

        // TVs get no inset handling. On API 30 and above, the top inset goes to the shell root and
        // the bottom inset to the editor root. Older versions apply the full inset to the shell
        // root alone.
        if (!DeviceUtils.isTvDevice(selfRef)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.apply(
                    InsetsListener(appShell.rootContainer(), InsetMode.TOP_ONLY),
                    InsetsListener(binding.root, InsetMode.BOTTOM_ONLY)
                )
            } else {
                WindowInsetsHelper.apply(InsetsListener(appShell.rootContainer(), InsetMode.FULL))
            }
        }

        appShell.bind(this)
        appShell.setToolbar(
            ToolbarState(
                title = getString(R.string.home_menu_editor_title),
                icon = if (DeviceUtils.isTvDevice(selfRef)) IconDefault.instance else IconModern.instance
            )
        )

        lifecycle.coroutineScope.launch(block = EditorLaunch(this@HomeMenuEditorActivity, null, 2))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return settingsToolbarManager.createMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The delegate gets the first chance at the item, and the base class handles it only when
        // the delegate returns false.
        return settingsToolbarManager.handleItem(item) || super.onOptionsItemSelected(item)
    }
}
