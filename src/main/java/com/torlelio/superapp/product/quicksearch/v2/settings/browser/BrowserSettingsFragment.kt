/*
 * Browser settings screen that inflates its preference XML with Defaults.instance as the store.
 * When the view is created, a binding task is launched in the view lifecycle scope.
 * browserObserver is created with the fragment, and the job it keeps in activeJob is cancelled and
 * cleared when the view is destroyed.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import unnamed.BrowserBindingTask
import kotlinx.coroutines.Job as CoroutineJob
import unnamed.CoroutineLauncher
import unnamed.Defaults
import kotlinx.coroutines.Job as JobHandle
import unnamed.LifecycleScope
import unnamed.MenuActionHandler

class BrowserSettingsFragment : BaseSettingsPreferenceFragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    var browserPreference: Preference? = null
    /**
     * A single handler per fragment instance, created at construction. Its activeJob is the job
     * this fragment cancels in onDestroyView.
     */
    val browserObserver: MenuActionHandler = MenuActionHandler(this, 9.toByte())

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = Defaults.instance
        setPreferencesFromResource(R.xml.v2_activity_preferences_browser, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(viewLifecycleOwner.lifecycle),
            null,
            null,
            BrowserBindingTask(this, view, null, 12.toByte()),
            3
        )
    }

    override fun onDestroyView() {
        val handle: JobHandle? = browserObserver.activeJob as CoroutineJob?
        handle?.cancel(null)
        // Cleared after cancelling, so a recreated view does not keep a reference to the cancelled
        // job.
        browserObserver.activeJob = null
        super.onDestroyView()
    }

}
