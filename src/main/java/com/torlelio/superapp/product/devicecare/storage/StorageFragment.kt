/*
 * Shows storage usage with a clear button and a reminder switch. onCreateView checks that every
 * required view exists and packs them into binding, and onDestroyView clears binding again, so all
 * view access goes through that nullable field. On resume, and from the second lambda given to the
 * visibility controller, storage info is reloaded on the view lifecycle scope and the clear button
 * is set from a feature flag. Turning the switch saves the choice and then schedules or cancels
 * the reminder. The isUpdatingSwitch flag keeps changes made in code from being handled as user
 * input.
 */
package com.torlelio.superapp.product.devicecare.storage

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.launch
import unnamed.AdViewController
import unnamed.AppRuntime
import unnamed.BaseFragment
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.OnboardBinding
import unnamed.PreferenceStore
import unnamed.ReminderCanceller
import unnamed.ReminderScheduler
import unnamed.SettingsRepository
import unnamed.StorageInfoLoader
import unnamed.VisibilityController

class StorageFragment : BaseFragment() {

    private var binding: OnboardBinding? = null

    /**
     * True only while setReminderChecked is assigning the switch, so the change listener skips
     * that change.
     */
    private var isUpdatingSwitch = false
    init {
        // Construction throws IllegalStateException if the runtime application is not set yet.
        if (AppRuntime.application == null) error("Application runtime is not initialized yet.")
    }
    private val adViewController = AdViewController()
    /**
     * The second lambda does the same refresh as onResume, and the first lambda does nothing.
     */
    private val visibilityController = VisibilityController(
        this,
        true,
        { },
        {
            refreshStorageInfo()
            updateClearButton()
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_devicecare_storage, container, false)

        // Look up the required views; the first missing one is reported by its ID.
        val clearBtn = fragmentView.findViewById<Button>(R.id.clear_btn)
        val ext = fragmentView.findViewById<LinearProgressIndicator>(R.id.external_storage)
        val extInfo = fragmentView.findViewById<TextView>(R.id.external_storage_info)
        val internalCard = fragmentView.findViewById<CardView>(R.id.information_card)
        val intStorage = fragmentView.findViewById<LinearProgressIndicator>(R.id.internal_storage)
        val intInfo = fragmentView.findViewById<TextView>(R.id.internal_storage_info)
        val storeBtn = fragmentView.findViewById<Button>(R.id.storage_btn)
        val reminder = fragmentView.findViewById<Switch>(R.id.storage_reminder)
        val adLayout = fragmentView.findViewById<FrameLayout>(R.id.adviewLayout)
        val content = fragmentView.findViewById<LinearLayout>(R.id.content)

        if (clearBtn == null || ext == null || extInfo == null || internalCard == null ||
            intStorage == null || intInfo == null || storeBtn == null || reminder == null ||
            adLayout == null || content == null) {
            // Scans the IDs in the listed order and names only the first one missing. For example,
            // if storage_btn and content are both absent, content is reported because it comes
            // earlier in the list.
            throw NullPointerException("Missing required view with ID: ${fragmentView.resources.getResourceName(
                listOf(R.id.adviewLayout, R.id.clear_btn, R.id.content, R.id.external_storage,
                    R.id.external_storage_info, R.id.information_card, R.id.internal_storage,
                    R.id.internal_storage_info, R.id.storage_btn,
                    R.id.storage_reminder).first { fragmentView.findViewById<View>(it) == null }
            )}")
        }

        // The cast throws ClassCastException unless the layout root is a LazyContentView.
        binding = OnboardBinding(
            fragmentView as LazyContentView,
            adLayout,
            clearBtn,
            ext,
            extInfo,
            internalCard,
            intStorage,
            intInfo,
            storeBtn,
            reminder
        )
        return fragmentView
    }

    override fun onDestroyView() {
        // Empties the ad container before the binding is dropped.
        binding?.adViewLayout?.removeAllViews()
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Without a binding there are no views to update, so the refresh is skipped.
        if (binding == null) return
        refreshStorageInfo()
        updateClearButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hide reminder if on TV
        if (DeviceUtils.isTelevision(requireActivity())) {
            // binding is set in onCreateView, which runs before onViewCreated.
            binding!!.storageReminder.visibility = View.GONE
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            binding?.storageReminder?.setOnCheckedChangeListener { _, checked ->
                // Changes made by setReminderChecked are not user input
                if (!isUpdatingSwitch) {
                    // setStorageReminder suspends, so each toggle launches its own coroutine on
                    // the view lifecycle scope.
                    viewLifecycleOwner.lifecycle.coroutineScope.launch { setStorageReminder(checked) }
                }
            }
        }
    }

    /**
     * Saves the storage reminder preference and schedules or cancels the reminder.
     */
    private suspend fun setStorageReminder(remind: Boolean) {
        // The choice is stored before either branch runs.
        PreferenceStore.instance.putBoolean("storage_reminder", remind)
        if (remind) {
            ReminderScheduler.schedule(requireContext())
        } else if (!SettingsRepository.get().hasActiveReminder()) {
            val context = requireContext()
            if (AppRuntime.application == null) error("Application runtime is not initialized yet.")
            ReminderCanceller.cancel(context)
        }
    }

    private fun isViewReady(): Boolean {
        // True only when a binding exists, the fragment is added and the view lifecycle is at
        // least CREATED.
        return binding != null && isAdded && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
    }

    private fun updateClearButton() {
        // Below API 30 the button is left as the layout defines it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val isSupported: Boolean = FlagReader.read(FeatureFlags.clearStorage)

        // With the flag off the button is hidden. With it on, the button is enabled at full
        // opacity.
        if (!isSupported) {
            binding?.clearButton?.visibility = View.GONE
        } else {
            binding?.clearButton?.isEnabled = true
            binding?.clearButton?.alpha = 1.0f
        }
    }

    private fun setReminderChecked(flag: Boolean) {
        binding?.storageReminder?.let { switch ->
            if (switch.isChecked != flag) {
                isUpdatingSwitch = true
                switch.isChecked = flag
                isUpdatingSwitch = false
            }
        }
    }

    private fun refreshStorageInfo() {
        // If the fragment has no context, nothing is loaded.
        val appContext = context?.applicationContext ?: return
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // The loader gets both the fragment and the application context, and the job is
            // cancelled with the view lifecycle.
            StorageInfoLoader.load(this@StorageFragment, appContext)
        }
    }
}
