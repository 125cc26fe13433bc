/*
 * Shows the device's RAM use on a screen of required views, and drives a memory reminder switch
 * and two buttons. onCreateView builds a MemoryBinding that lives until onDestroyView clears it,
 * and the other methods either return early without it or rely on it being set. onViewCreated
 * wires the switch and buttons once. onResume reloads the memory figures each time: it reads
 * ActivityManager on an IO dispatcher and writes the progress bar and labels on the main thread.
 * The isUpdatingSwitch flag lets code set the switch without the listener storing the value or
 * scheduling reminders.
 */
package com.torlelio.superapp.product.devicecare.v2.memory

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.coroutineScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppShell
import unnamed.BaseFragment
import unnamed.DeviceUtils
import unnamed.FeatureKey
import unnamed.MemoryBinding
import unnamed.PreferenceStore
import unnamed.ReminderScheduler
import unnamed.ServiceLocator
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar as MessageBar
import unnamed.ScreenTracker
import unnamed.ViewFinder
import unnamed.ViewLookup

class MemoryFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks that can run after the view is
     * gone check it for null before use.
     */
    var binding: MemoryBinding? = null
    /**
     * True only while setReminderChecked changes the switch, so the change listener ignores that
     * change.
     */
    var isUpdatingSwitch = false
    /**
     * Released in onDestroyView, before the view is torn down.
     */
    val featureTracker = ScreenTracker(FeatureKey.DEVICE_CARE_MEMORY)
    var hasPendingUpdate = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.v2_fragment_devicecare_memory, container, false)
        // Every child view is required; the id of the first missing one is reported
        var id = R.id.adviewLayout
        val adviewLayout = ViewLookup.findChildViewById(view, R.id.adviewLayout) as FrameLayout?
        if (adviewLayout != null) {
            id = R.id.content
            if ((ViewLookup.findChildViewById(view, R.id.content) as LinearLayout?) != null) {
                id = R.id.information_card
                val informationCard = ViewLookup.findChildViewById(view, R.id.information_card) as GlassCardLayout?
                if (informationCard != null) {
                    id = R.id.memory_progress
                    val memoryProgress =
                        ViewLookup.findChildViewById(view, R.id.memory_progress) as LinearProgressIndicator?
                    if (memoryProgress != null) {
                        id = R.id.memory_reminder
                        val memoryReminder = ViewLookup.findChildViewById(view, R.id.memory_reminder) as Switch?
                        if (memoryReminder != null) {
                            id = R.id.memory_total
                            val memoryTotal = ViewLookup.findChildViewById(view, R.id.memory_total) as TextView?
                            if (memoryTotal != null) {
                                id = R.id.memory_usage
                                val memoryUsage = ViewLookup.findChildViewById(view, R.id.memory_usage) as TextView?
                                if (memoryUsage != null) {
                                    id = R.id.running_apps
                                    val runningApps = ViewLookup.findChildViewById(view, R.id.running_apps) as Button?
                                    if (runningApps != null) {
                                        id = R.id.usage_memory
                                        val usageMemory =
                                            ViewLookup.findChildViewById(view, R.id.usage_memory) as Button?
                                        if (usageMemory != null) {
                                            // The cast assumes the layout's root is a
                                            // LazyContentView; any other root type throws
                                            // ClassCastException.
                                            val root = view as LazyContentView
                                            binding = MemoryBinding(
                                                root,
                                                adviewLayout,
                                                informationCard,
                                                memoryProgress,
                                                memoryReminder,
                                                memoryTotal,
                                                memoryUsage,
                                                runningApps,
                                                usageMemory
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        // The tracker is released first, and binding is cleared last, so coroutines that resume
        // after this see null and stop.
        featureTracker.release()
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads the figures on every resume so they are current after returning to the screen.
        // The coroutine runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        binding?.let {
            viewLifecycleOwner.lifecycle.coroutineScope.launch {
                loadMemoryInfo()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()
        if (DeviceUtils.shouldHideReminder(context)) {
            // binding is non-null here because onCreateView either set it or threw.
            binding!!.memoryReminder.visibility = android.view.View.GONE
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            initMemoryScreen()
        }
    }

    fun showUnsupportedMessage() {
        val viewBinding = binding!!
        // Duration 0 is Snackbar's long duration.
        val snackbar = MessageBar.make(
            viewBinding.root,
            "Your device does not support this feature.",
            0
        )
        // The bar is anchored only when a view is found; otherwise it uses its default placement.
        val anchorView = ViewFinder.findAnchor(viewBinding.root)
        if (anchorView != null) {
            snackbar.setAnchorView(anchorView)
        }
        AppShell.styleMessageBar(snackbar)
        snackbar.show()
    }

    suspend fun loadMemoryInfo() {
        // Each guard ends the load quietly: no view, the fragment detached from its context, or no
        // usable reading.
        if (binding == null) return
        val context = context ?: return
        val appContext = context.applicationContext ?: return
        // Read on a background dispatcher, then apply the result on the main thread
        val snapshot = withContext(Dispatchers.IO) { readMemoryInfo(appContext) } ?: return
        // applyMemoryInfo checks binding again, because the view can be destroyed while the IO
        // read runs.
        withContext(Dispatchers.Main) { applyMemoryInfo(snapshot) }
    }

    fun setReminderChecked(checked: Boolean) {
        val viewBinding = binding ?: return
        // Returning when the state already matches avoids a redundant setChecked.
        if (viewBinding.memoryReminder.isChecked == checked) return
        // The flag wraps setChecked so the listener, which fires synchronously on the change,
        // skips storing and scheduling.
        isUpdatingSwitch = true
        viewBinding.memoryReminder.setChecked(checked)
        isUpdatingSwitch = false
    }

    /** Shows the stored reminder switch, keeps it stored with the reminder check, and wires the buttons. */
    suspend fun initMemoryScreen() {
        val viewBinding = binding ?: return
        // The stored state is applied before the listener is attached, so the initial value
        // neither writes back nor schedules anything.
        setReminderChecked(PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("memory_reminder", false))
        viewBinding.memoryReminder.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSwitch) return@setOnCheckedChangeListener
            PreferenceStore.putBoolean("memory_reminder", isChecked)
            if (isChecked) {
                ReminderScheduler.schedule(requireContext())
            } else if (!ServiceLocator.settings().hasActiveReminders()) {
                ReminderScheduler.cancel(requireContext())
            }
        }
        viewBinding.runningApps.setOnClickListener { openSettings(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS) }
        // This button always shows the unsupported message.
        viewBinding.usageMemory.setOnClickListener { showUnsupportedMessage() }
    }

    private fun openSettings(action: String) {
        val intent = Intent(action)
        // When no activity can handle the action, startActivity is skipped (it would throw
        // ActivityNotFoundException) and the unsupported message is shown instead.
        if (intent.resolveActivity(requireContext().packageManager) != null) startActivity(intent) else showUnsupportedMessage()
    }

    fun readMemoryInfo(context: Context): ActivityManager.MemoryInfo? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        // Returns null when the service is missing or totalMem is not positive. On the
        // loadMemoryInfo path, this keeps applyMemoryInfo from dividing by zero.
        return ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }.takeIf { it.totalMem > 0 }
    }

    fun applyMemoryInfo(info: ActivityManager.MemoryInfo) {
        val viewBinding = binding ?: return
        val context = viewBinding.root.context
        // Example: totalMem 8 GiB and availMem 2 GiB give used 6 GiB and percent 6*100/8 = 75. The
        // multiply happens in Long before the result is truncated to Int.
        val used = info.totalMem - info.availMem
        val percent = (used * 100 / info.totalMem).toInt()
        viewBinding.memoryProgress.progress = percent
        viewBinding.memoryUsage.text = context.getString(
            R.string.devicecare_memory_used,
            Formatter.formatShortFileSize(context, used),
            Formatter.formatShortFileSize(context, info.totalMem),
            percent,
        )
        // This label shows total and available sizes, while memoryUsage shows used, total and
        // percent.
        viewBinding.memoryTotal.text = context.getString(
            R.string.devicecare_memory_total,
            Formatter.formatShortFileSize(context, info.totalMem),
            Formatter.formatShortFileSize(context, info.availMem),
        )
    }
}
