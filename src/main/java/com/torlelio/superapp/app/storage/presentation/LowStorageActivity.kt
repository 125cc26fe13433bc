/*
 * Shows the low-storage screen, with navController backed by a lazily created storage state.
 * onCreate sets the theme, launches a task tied to the activity lifecycle and registers a storage
 * callback with the required space formatted for display. onDestroy dismisses any open storage
 * dialog. The companion lists settings screens, with internal storage settings before general
 * settings.
 */
package com.torlelio.superapp.app.storage.presentation

import android.os.Bundle
import android.provider.Settings
import android.text.format.Formatter
import androidx.appcompat.app.AppCompatActivity
import com.quanoro.tvsearch.R
import unnamed.ActivityTask
import unnamed.ActivityValueFactory
import androidx.appcompat.app.AlertDialog as AppDialog
import unnamed.CoroutineLauncher
import unnamed.DesignMode
import unnamed.GlassSurface
import unnamed.LazyHolder
import unnamed.LazyMode
import unnamed.LifecycleScopes
import unnamed.NavControllerOwner
import unnamed.ScreenRouter
import unnamed.StorageCallback
import unnamed.StorageState

class LowStorageActivity : AppCompatActivity(), NavControllerOwner, GlassSurface {
    @Suppress("PropertyName")
    override val liquidModalGlassEnabledByDefault = false
    override var designMode = DesignMode.V1_NEUTRAL

    /**
     * Created on first read; both navController and onCreate read it, so each read goes through
     * this one holder.
     */
    val stateLazy = LazyHolder.create(LazyMode.NONE, ActivityValueFactory(this, 18))

    /**
     * Each read takes the controller from the shared state, which creates the state if it does not
     * exist yet.
     */
    override val navController: ScreenRouter
        get() = (stateLazy.value as StorageState).controller

    var storageDialog: AppDialog? = null

    override fun onCreate(instances: Bundle?) {
        // The theme must be set before super.onCreate so that the views created there use it.
        setTheme(R.style.BaseTheme)
        super.onCreate(null)
        CoroutineLauncher.launch(
            LifecycleScopes.scopeOf(lifecycle),
            null,
            null,
            ActivityTask(this, null, 14),
            3,
        )

        // 256 MiB
        val requiredText = Formatter.formatShortFileSize(this, 268435456L)

        (stateLazy.value as StorageState).register(StorageCallback(this, requiredText, 1))
    }

    override fun onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window, and clearing
        // the field drops the reference to it.
        storageDialog?.dismiss()
        storageDialog = null
        super.onDestroy()
    }

    companion object {
        /**
         * JvmField exposes the list as a plain static field to Java callers.
         */
        @JvmField
        val settingsActions = listOf(
            *arrayOf(
                Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
                Settings.ACTION_SETTINGS,
            ),
        )
    }
}
