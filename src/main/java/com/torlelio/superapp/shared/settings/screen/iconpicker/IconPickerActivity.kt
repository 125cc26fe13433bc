/*
 * Shows the icon picker screen, and finishes at once when the icon picker flag is off. Otherwise
 * it inflates its layout into the app shell's content holder and fails fast if the recycler is
 * missing. It then applies window insets and sets the toolbar, with menu creation and item clicks
 * routed through OptionsMenuDelegate. Finally it loads picker state from the view model in a
 * lifecycle coroutine.
 */
package com.torlelio.superapp.shared.settings.screen.iconpicker

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.ActivityIconPickerBinding
import unnamed.AppShell
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.IconPickerState
import unnamed.InsetMode
import unnamed.OptionsMenuDelegate
import unnamed.SettingsFlags
import unnamed.ShellConfig
import unnamed.ToolbarNavigation
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class IconPickerActivity : BaseActivity() {

    private lateinit var binding: ActivityIconPickerBinding
    private lateinit var appShell: AppShell

    companion object {

        /**
         * One ShellConfig is shared by every instance of this activity.
         */
        private val DEFAULT_PREFS = ShellConfig()
    }

    override val renderMode: UiMode = UiMode.LEGACY
    private lateinit var settingsToolbarManager: OptionsMenuDelegate
    private lateinit var recyclerView: RecyclerView
    private var iconPickerState: IconPickerState? = null
    
    private val self = this
    /**
     * Built on first access, which is inside the coroutine launched in onCreate. The
     * unsynchronized lazy mode relies on that access staying on one thread.
     */
    private val viewModel: IconPickerViewModel by lazy(LazyThreadSafetyMode.NONE) {
        IconPickerViewModelFactory(self).create(IconPickerViewModel::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    
        // Returning here skips every later step, so none of the lateinit fields is set when the
        // flag is off.
        if (!FlagReader.read(SettingsFlags.iconPicker)) {
            finish()
            return
        }
        appShell = inflateScreen(prefs = DEFAULT_PREFS)
        val contentHolder = appShell.contentHolder
        // Inflated with attachToRoot false so the layout params come from contentHolder, then
        // added explicitly on the next line.
        val view = layoutInflater.inflate(R.layout.activity_icon_picker, contentHolder, false)
        contentHolder.addView(view)
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        val root = view as LinearLayout
        // Fails with the resource's full name when the layout lacks recyclerIcons.
        if (ViewFinder.findChildViewById<RecyclerView>(view, R.id.recyclerIcons) == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerIcons)
            )
        }
        binding = ActivityIconPickerBinding(root)
    
        settingsToolbarManager = OptionsMenuDelegate(
            activity = self
        )
    
        // Top insets go to the shell's inset target and bottom insets go to the content root.
        WindowInsetsHelper.applyInsets(
            appShell.insetTarget to InsetMode.TOP_ONLY,
            binding.root to InsetMode.BOTTOM_ONLY
        )
    
        // On non-tablets, API 30 and above repeat the same top and bottom split, while older
        // versions give the full inset to the shell target only.
        if (!DeviceUtils.isTablet(self)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    appShell.insetTarget to InsetMode.TOP_ONLY,
                    binding.root to InsetMode.BOTTOM_ONLY
                )
            } else {
                WindowInsetsHelper.applyInsets(
                    appShell.insetTarget to InsetMode.FULL
                )
            }
        }
    
        appShell.attach(self)
        appShell.setToolbarState(ToolbarState(
            title = getString(R.string.settings_icon_picker),
            navigation = ToolbarNavigation.BACK
        ))
    
        recyclerView = findViewById<RecyclerView>(R.id.recyclerIcons)
        // A default LinearLayoutManager lays the icons out as a vertical list.
        recyclerView.layoutManager = LinearLayoutManager(self)
        
        // Tied to the activity lifecycle, so the load is cancelled on destroy, and iconPickerState
        // stays null until it completes.
        lifecycle.coroutineScope.launch {
            iconPickerState = viewModel.loadState()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = settingsToolbarManager.createMenu(menu)

    /**
     * The delegate gets the first chance at the item, and the superclass handles anything it
     * leaves unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (settingsToolbarManager.handleItem(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
