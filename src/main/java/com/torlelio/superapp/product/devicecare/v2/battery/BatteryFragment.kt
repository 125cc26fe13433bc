/*
 * Shows a battery screen whose views are looked up by id into a binding in onCreateView, which
 * fails fast when any view is absent. While a view exists, a battery-changed broadcast receiver is
 * registered on resume and unregistered in onDestroyView; receiverRegistered and receiverContext
 * track which context holds it. The reminder switch saves its state through saveReminderState when
 * toggled. setReminderChecked changes the switch in code and raises isUpdatingSwitch so the
 * listener ignores that change. Most members read binding, which is non-null only between
 * onCreateView and onDestroyView.
 */
package com.torlelio.superapp.product.devicecare.v2.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.BaseFragment
import unnamed.BatteryFragmentBinding
import unnamed.BatteryLifecycleHelper
import unnamed.BatteryReminder
import unnamed.BatteryStateReceiver
import unnamed.PreferenceStore
import unnamed.ReminderService
import unnamed.ServiceLocator
import unnamed.Snackbar
import unnamed.SnackbarMargins
import unnamed.SnackbarStyler
import unnamed.ViewFinder
import unnamed.ViewTree

class BatteryFragment : BaseFragment() {
    private var binding: BatteryFragmentBinding? = null
    /**
     * True from a successful registerReceiver in onResume until onDestroyView, so later resumes of
     * the same view do not register the receiver a second time.
     */
    private var receiverRegistered = false
    /**
     * Context the receiver was registered on, kept so the unregister call uses that same context.
     */
    private var receiverContext: Context? = null
    /**
     * Raised only for the duration of setReminderChecked's assignment.
     */
    private var isUpdatingSwitch = false
    private var resumeCount = 0

    init {
        // checkNotNull throws IllegalStateException here, so the fragment cannot be constructed
        // before AppHolder.instance is set.
        checkNotNull(AppHolder.instance) { "Application runtime is not initialized yet." }
    }

    private val lifecycleHelper = BatteryLifecycleHelper(27.toByte())
    private val batteryReceiver = BatteryStateReceiver(this, 1.toByte())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without attaching to container; the fragment framework attaches the returned
        // root itself.
        val view = inflater.inflate(R.layout.v2_fragment_devicecare_battery, container, false)
        // id always holds the view looked up last, so a missing one can be reported
        var id = R.id.adviewLayout
        // A null lookup leaves this block through return@lookup, skipping the binding and falling
        // through to the throw below. If every view is found, the function returns root from
        // inside the block.
        run lookup@{
            val adviewLayout = ViewFinder.findChildViewById(view, id) as FrameLayout? ?: return@lookup
            id = R.id.battery_capacity
            val batteryCapacity = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.battery_charge_status
            val batteryChargeStatus = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.battery_health
            val batteryHealth = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.battery_level
            val batteryLevel = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.battery_progress
            val batteryProgress = ViewFinder.findChildViewById(view, id) as LinearProgressIndicator? ?: return@lookup
            id = R.id.battery_reminder
            val batteryReminder = ViewFinder.findChildViewById(view, id) as Switch? ?: return@lookup
            id = R.id.battery_saver_btn
            val batterySaverBtn = ViewFinder.findChildViewById(view, id) as Button? ?: return@lookup
            id = R.id.battery_statics_btn
            val batteryStaticsBtn = ViewFinder.findChildViewById(view, id) as Button? ?: return@lookup
            id = R.id.battery_technology
            val batteryTechnology = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.battery_voltage
            val batteryVoltage = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.charge_icon
            val chargeIcon = ViewFinder.findChildViewById(view, id) as ShapeableImageView? ?: return@lookup
            id = R.id.content
            // content must be present but is not stored in the binding.
            ViewFinder.findChildViewById(view, id) as LinearLayout? ?: return@lookup
            id = R.id.information_card
            val informationCard = ViewFinder.findChildViewById(view, id) as GlassCardLayout? ?: return@lookup
            // The inflated root must itself be a LazyContentView, otherwise this cast throws
            // ClassCastException.
            val root = view as LazyContentView
            binding =
                BatteryFragmentBinding(
                    root,
                    adviewLayout,
                    batteryCapacity,
                    batteryChargeStatus,
                    batteryHealth,
                    batteryLevel,
                    batteryProgress,
                    batteryReminder,
                    batterySaverBtn,
                    batteryStaticsBtn,
                    batteryTechnology,
                    batteryVoltage,
                    chargeIcon,
                    informationCard,
                )
            return root
        }
        // Reached only after a null lookup. For example, if battery_health is missing, id is still
        // R.id.battery_health, and getResourceName puts its full resource name in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        binding?.adviewLayout?.removeAllViews()
        if (receiverRegistered) {
            // runCatching keeps an IllegalArgumentException from unregisterReceiver from aborting
            // teardown, and the flags below are reset either way.
            kotlin.runCatching { receiverContext?.unregisterReceiver(batteryReceiver) }
                .onFailure { Log.w("BatteryFragment", "onDestroyView: receiver was already unregistered", it) }
            receiverRegistered = false
            receiverContext = null
        }
        // Cleared last, after the ad container and receiver no longer need it.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        resumeCount = 0
        // The receiver stays registered across pause and is removed only in onDestroyView. The
        // receiverRegistered check means only the first resume of each view registers it.
        viewLifecycleOwner.lifecycleScope.launch {
            if (receiverRegistered) return@launch
            val context = requireContext()
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
            // battery state right after registering.
            context.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            receiverContext = context
            receiverRegistered = true
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Without a binding no listener is attached, and the switch then never saves.
            val b = binding ?: return@launch
            b.batteryReminder.setOnCheckedChangeListener { _, isChecked ->
                // Changes made by setReminderChecked are not user input
                if (!isViewReady() || isUpdatingSwitch) return@setOnCheckedChangeListener
                // Saving suspends, so it runs in its own coroutine in the view lifecycle scope
                // rather than inside the callback.
                viewLifecycleOwner.lifecycleScope.launch {
                    saveReminderState(isChecked)
                }
            }
        }
    }

    /**
     * Persists the switch value first. When enabled, it starts the battery reminder. When
     * disabled, it stops ReminderService only if settings report no other active reminders. It
     * calls requireContext, so it must run while the fragment is attached.
     */
    suspend fun saveReminderState(enabled: Boolean) {
        PreferenceStore.putBoolean("battery_reminder", enabled)
        if (enabled) {
            BatteryReminder.start(requireContext())
            return
        }
        if (!ServiceLocator.settings().hasActiveReminders()) {
            val context = requireContext()
            checkNotNull(AppHolder.instance) { "Application runtime is not initialized yet." }
            ReminderService.stop(context)
        }
    }

    /**
     * Gate for the switch listener: true only while the binding exists, the fragment is added and
     * its view lifecycle is at least STARTED.
     */
    fun isViewReady(): Boolean = binding != null && isAdded && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun showUnsupportedMessage() {
        // Valid only while a view exists; binding!! throws NullPointerException before
        // onCreateView or after onDestroyView.
        val b = binding!!
        val root = b.root
        val snack = Snackbar.make(root, "Your device does not support this feature.", 0)
        SnackbarStyler.style(snack)
        val anchor = ViewTree.findAnchor(root)
        if (anchor != null) {
            snack.setAnchorView(anchor)
        }
        SnackbarMargins.apply(snack)
        snack.show()
    }

    fun setReminderChecked(checked: Boolean) {
        // Does nothing when there is no view, or when the switch already shows the requested
        // value.
        val reminder = binding?.batteryReminder ?: return
        if (reminder.isChecked == checked) return
        // The flag is raised around the assignment so that the checked-change listener, if it
        // fires during it, returns without saving.
        isUpdatingSwitch = true
        reminder.isChecked = checked
        isUpdatingSwitch = false
    }
}
