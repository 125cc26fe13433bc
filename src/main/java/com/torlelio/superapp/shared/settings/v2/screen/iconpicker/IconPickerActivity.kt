/*
 * Shows a list of launcher icon choices and applies the one the user taps. onCreate leaves at once
 * when the iconPicker flag is off. Otherwise it inflates the picker layout into the app shell's
 * content area, applies insets and the toolbar, and gives the RecyclerView a layout manager before
 * launching applyFilter. applyFilter builds the adapter over the lazily built icon list, routes
 * taps to IconLoader.changeIcon, and preselects the entry whose name matches the current icon.
 */
package com.torlelio.superapp.shared.settings.v2.screen.iconpicker

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AppShell
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.IconAdapter
import unnamed.IconLoader
import unnamed.IconModern
import unnamed.IconOption
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.Logger
import unnamed.OptionsMenuDelegate
import unnamed.PickerBinding
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiFlags
import unnamed.UiMode
import unnamed.WindowInsetsHelper

class IconPickerActivity : BaseActivity() {
    lateinit var binding: PickerBinding

    lateinit var appShell: AppShell
    lateinit var settingsToolbarManager: OptionsMenuDelegate
    lateinit var recyclerView: RecyclerView
    lateinit var iconAdapter: IconAdapter
    override val uiMode = UiMode.MODERN
    val activity = this
    /**
     * Built on first access, from applyFilter, because getString needs the activity's resources.
     * Each entry chains pairs as ((key, mipmap), label), and the map passes the label first, then
     * the key and the mipmap, to IconOption.
     */
    val iconsLazy =
        lazy {
            listOf(
                "default" to R.mipmap.ic_launcher to getString(R.string.icon_default),
                "round" to R.mipmap.ic_launcher_round to getString(R.string.icon_round),
                "golden" to R.mipmap.ic_launcher_golden to getString(R.string.icon_golden),
                "indigo" to R.mipmap.ic_launcher_indigo to getString(R.string.icon_indigo),
                "material" to R.mipmap.ic_launcher_material to getString(R.string.icon_material),
                "macos" to R.mipmap.ic_launcher_macos to getString(R.string.icon_macos),
            ).map { (resource, name) ->
                IconOption(name, resource.first, resource.second)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With the flag off, the activity finishes before any view or lateinit field is set up.
        if (!FlagReader.get(UiFlags.iconPicker)) {
            finish()
            return
        }

        appShell = inflateScreen(DEFAULT_STATE)
        val container = appShell.contentContainer()
        val inflatedLayout = getLayoutInflater().inflate(R.layout.v2_activity_icon_picker, container, false)
        container.addView(inflatedLayout)
        val rootView = inflatedLayout as LinearLayout

        // Fails fast if the inflated layout lacks recyclerIcons, since the later findViewById
        // lookup depends on it.
        if (ViewBindings.findChildViewById<RecyclerView>(inflatedLayout, R.id.recyclerIcons) == null) {
            throw NullPointerException(
                "Missing required view with ID: ${inflatedLayout.resources.getResourceName(R.id.recyclerIcons)}",
            )
        }

        binding = PickerBinding(rootView, 11)
        settingsToolbarManager = OptionsMenuDelegate(this, 0)

        WindowInsetsHelper.applyInsets(
            InsetsListener(appShell.rootContainer(), InsetMode.TOP_ONLY),
            InsetsListener(binding.root as LinearLayout, InsetMode.BOTTOM_ONLY),
        )
        if (!DeviceUtils.isTvDevice(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.rootContainer(), InsetMode.TOP_ONLY),
                    InsetsListener(binding.root as LinearLayout, InsetMode.BOTTOM_ONLY),
                )
            } else {
                WindowInsetsHelper.applyInsets(InsetsListener(appShell.rootContainer(), InsetMode.FULL))
            }
        }

        appShell.bindActivity(this)

        appShell.applyToolbarState(
            ToolbarState(
                title = getString(R.string.settings_icon_picker),
                navigationIcon = IconModern.BACK,
            ),
        )

        // LinearLayoutManager defaults to a vertical list. The adapter is attached later, in
        // applyFilter.
        recyclerView = findViewById<RecyclerView>(R.id.recyclerIcons).apply {
            layoutManager = LinearLayoutManager(this@IconPickerActivity)
        }

        // Runs in the activity's lifecycle scope, so the work is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            applyFilter()
        }
    }

    private suspend fun applyFilter() {
        val icons = iconsLazy.value

        // With no stored icon, API 33 and later fall back to "system" and older versions to
        // "default".
        val currentIcon =
            IconLoader.getIcon() ?: if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.TIRAMISU
            ) {
                "system"
            } else {
                "default"
            }

        iconAdapter = IconAdapter().apply {
            // Reads the tapped row by layoutPosition from the adapter's filtered list. The row is
            // marked and redrawn only when changeIcon reports success.
            itemSelectListener = { holder ->
                val position = holder.layoutPosition
                val selectedName = filtered[position].name
                if (IconLoader.changeIcon(activity, selectedName)) {
                    selectedIndex = position
                    val currentIndex = selectedIndex
                    if (currentIndex != -1) {
                        notifyItemChanged(currentIndex)
                    }
                }
            }
        }

        iconAdapter.setItems(icons)
        recyclerView.adapter = iconAdapter

        // Both lookups are wrapped, so a failure only logs a warning and leaves the list shown
        // without a preselection.
        runCatching {
            icons
                .indexOfFirst {
                    it.name == currentIcon
                }.takeIf { it != -1 }
                ?.let {
                    val adapterIndex = it
                    iconAdapter.selectedIndex = adapterIndex
                    // Scrolls first. The view holder exists only if that row is already laid out,
                    // so the lookup below may return null, and then the listener call is skipped.
                    recyclerView.scrollToPosition(adapterIndex)

                    runCatching {
                        recyclerView.findViewHolderForAdapterPosition(adapterIndex)?.let { selectedHolder ->
                            iconAdapter.itemSelectListener?.invoke(selectedHolder)
                        }
                    }.onFailure {
                        Logger.warn("Failed to refresh selected icon: ${it.message}")
                    }
                }
        }.onFailure {
            Logger.warn("Failed to locate selected icon: ${it.message}")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean =
        OptionsMenuDelegate.createOptionsMenu(settingsToolbarManager, menu)

    /**
     * Returns true when the delegate consumed the item. Any other item falls through to the base
     * activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (settingsToolbarManager.handleOptionsItem(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object {
        val DEFAULT_STATE = ShellConfig()
    }
}
