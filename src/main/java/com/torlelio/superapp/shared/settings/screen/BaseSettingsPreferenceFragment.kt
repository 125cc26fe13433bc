/*
 * Shared base for settings screens that routes edit-text, list and multi-select dialogs through
 * navigation and can scroll to a preference named by a search key. A request key, kept across
 * recreation, ties each dialog's result back to the listener registered in onCreate. When the
 * arguments carry a non-blank settings_search_preference_key, onViewCreated shares two flags
 * between an adapter observer, a scroll listener and posted scroll attempts, and makes the first
 * attempt itself. On TV, the screen tagged detail also gets key and drag handling on its list.
 */
package com.torlelio.superapp.shared.settings.screen

import android.os.Bundle
import android.view.View
import androidx.preference.DialogPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import java.util.UUID
import unnamed.BooleanHolder
import unnamed.Checks
import unnamed.CollectionUtils
import unnamed.DeviceUtils
import unnamed.DragCallback
import unnamed.KeyEventListener
import unnamed.ListUtils2
import unnamed.NavigationAdapter
import unnamed.NavigationUtils
import unnamed.ObserverEvent
import unnamed.PreferenceDialogArgs
import unnamed.PreferenceFragmentBase
import unnamed.RecyclerAdapter
import unnamed.ResultListener
import unnamed.ScrollRunnable
import unnamed.SearchRunnable
import unnamed.SearchScrollListener
import unnamed.StringUtils2

abstract class BaseSettingsPreferenceFragment : PreferenceFragmentBase() {

    /**
     * Random for each instance by default; onCreate swaps in the saved value when there is one.
     */
    @JvmField
    var dialogRequestKey: String = UUID.randomUUID().toString()

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reusing the saved key means a dialog opened before recreation still delivers its result
        // to the listener registered below.
        dialogRequestKey = savedInstanceState?.getString(KEY_DIALOG_REQUEST) ?: dialogRequestKey
        parentFragmentManager.setFragmentResultListener(dialogRequestKey, this, ResultListener(this, 11))
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so the next instance registers under the same key.
        outState.putString(KEY_DIALOG_REQUEST, dialogRequestKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        // Only on TV devices, and only for the fragment tagged detail.
        if (DeviceUtils.isTvDevice(ctx) && tag == "detail") {
            val listener = KeyEventListener(this, 2)
            // Covers the rows attached at this moment; the same listener also goes into
            // DragCallback.
            for (index in 0 until listView.childCount) {
                listView.getChildAt(index).setOnKeyListener(listener)
            }
            listView.j(
                DragCallback(listener, 1)
            )
        }
        val bundle = arguments
        if (bundle == null) return
        // A missing or blank key ends here, so no search scrolling is set up.
        val searchKey = bundle.getString("settings_search_preference_key")
            ?.takeIf { !StringUtils2.isBlank(it) } ?: return
        val recyclerView = listView
        // Without an adapter there is nothing to search.
        val groupedAdapter = recyclerView.adapter ?: return
        // Both flags are shared by every runnable and listener below and by scrollToSearchResult,
        // so all of them see one state.
        val searchResultFound = BooleanHolder()
        val timeoutFired = BooleanHolder()
        val pollRunnable = SearchRunnable(
            1,
            this,
            groupedAdapter,
            searchResultFound,
            timeoutFired,
            view,
            recyclerView,
            searchKey
        )
        val scrollListener = SearchScrollListener(
            1,
            this,
            groupedAdapter,
            searchResultFound,
            timeoutFired,
            view,
            recyclerView,
            searchKey
        )
        groupedAdapter.registerObserver(pollRunnable)
        recyclerView.j(scrollListener)
        // Tied to the view lifecycle, and receives the adapter, runnable, list and listener
        // registered above.
        viewLifecycleOwner.lifecycle.addObserver(
            ObserverEvent(
                groupedAdapter,
                pollRunnable,
                recyclerView,
                scrollListener,
                1
            )
        )
        // First attempt now, rather than waiting for an adapter change or a scroll.
        scrollToSearchResult(
            searchResultFound,
            timeoutFired,
            this,
            view,
            recyclerView,
            searchKey,
            groupedAdapter
        )
    }

    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerAdapter {
        // NavigationAdapter is built with false here; SettingsFragment passes true.
        Checks.prepare(preferenceScreen)
        return NavigationAdapter(
            preferenceScreen,
            false
        )
    }

    override fun onDisplayPreferenceDialog(preference: DialogPreference) {
        val fragmentManager = parentFragmentManager
        // Maps each supported dialog preference to its destination; any other type is left to the
        // superclass.
        val dialogId = when (preference) {
            is EditTextPreference -> R.id.zz_materialEditTextPreferenceDialog
            is ListPreference -> R.id.zz_materialListPreferenceDialog
            is MultiSelectListPreference -> R.id.zz_materialMultiSelectPreferenceDialog
            else -> {
                super.onDisplayPreferenceDialog(preference)
                return
            }
        }
        val dialogTag = "nextui_preference_dialog"
        // Does nothing while a fragment with this tag is attached.
        if (fragmentManager.findFragmentByTag(dialogTag) != null) {
            return
        }
        val navParams = NavigationUtils.findNavController(this)
        val currentDest = navParams.backStack.currentEntry()?.destination
        val destId = currentDest?.id
        // Also does nothing when the current destination is already one of the three dialogs, so a
        // second request while one is open is dropped.
        if (CollectionUtils.contains(
                DIALOG_PREFERENCE_IDS,
                destId
            )
        ) {
            return
        }
        // The request key goes along with the arguments, matching the listener registered in
        // onCreate.
        navParams.navigate(
            dialogId,
            PreferenceDialogArgs.create(
                preference,
                dialogRequestKey
            ),
            null,
            null
        )
    }

    companion object {
        private const val KEY_DIALOG_REQUEST = "settings_preference_dialog_request"

        /**
         * Destination ids checked by onDisplayPreferenceDialog.
         */
        @JvmField
        val DIALOG_PREFERENCE_IDS = ListUtils2.toSet(
            arrayOf(
                R.id.zz_materialEditTextPreferenceDialog,
                R.id.zz_materialListPreferenceDialog,
                R.id.zz_materialMultiSelectPreferenceDialog
            )
        )

        // Posts one scroll attempt unless a result was already found or one is pending.
        @JvmStatic
        fun scrollToSearchResult(
            searchResultFound: BooleanHolder,
            timeoutFired: BooleanHolder,
            fragment: BaseSettingsPreferenceFragment,
            view: View,
            recyclerView: RecyclerView,
            searchKey: String,
            groupedAdapter: RecyclerAdapter
        ) {
            if (searchResultFound.value || timeoutFired.value) return
            // Skips when the fragment's view is no longer the one captured in onViewCreated, such
            // as after the view was recreated.
            if (fragment.view != view) return
            // Set before posting, so calls made before the runnable runs post nothing more.
            timeoutFired.value = true
            recyclerView.post(
                ScrollRunnable(
                    1,
                    fragment,
                    groupedAdapter,
                    timeoutFired,
                    searchResultFound,
                    view,
                    recyclerView,
                    searchKey
                )
            )
        }
    }
}
