/*
 * Shows the sound screen: the current audio output, a global mode switch, a low latency switch
 * with its note, and a media volume slider with its value text. onCreateView looks up every child
 * view and wraps them in an OnboardBinding, which the other methods reach through the nullable
 * binding field until onDestroyView clears it. Between onStart and onStop the fragment listens for
 * audio device changes and for changes under the system settings URI, and it refreshes the output
 * label and volume controls right after registering. updateOutputLabel records outputType, which
 * updateLowLatencyState then reads to pick its note.
 */
package com.torlelio.superapp.product.soundwave.v2.home

import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.CheckedListener
import unnamed.DeviceCallback
import unnamed.EqualizerViewModel
import unnamed.FeatureKey
import unnamed.FlagReader
import unnamed.OnboardBinding
import unnamed.OutputResolver
import unnamed.OutputType
import unnamed.RemoteFlags
import unnamed.ScreenTracker
import unnamed.SettingsObserver
import unnamed.SliderListener
import unnamed.StateObserver
import unnamed.StateProvider
import unnamed.StoreProvider
import unnamed.ViewFinder2
import unnamed.ViewModelDelegates
import unnamed.ViewModelOwnerRef

class HomeFragment : BaseFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView. updateLowLatencyState forces it with !!, so
     * that method must only run while a view exists.
     */
    var binding: OnboardBinding? = null
    var suppressGlobalModeCallback = false
    var suppressLowLatencyCallback = false
    val viewModel: EqualizerViewModel by ViewModelDelegates.createViewModelLazy(this, EqualizerViewModel::class, StoreProvider(this, 0.toByte()), StoreProvider(this, 1.toByte()), ViewModelOwnerRef(14.toByte()))
    val stateHandle = StateProvider.get()
    /**
     * Starts as OTHER and is replaced each time updateOutputLabel resolves the output.
     * updateLowLatencyState reads it to choose the Bluetooth note.
     */
    var outputType = OutputType.OTHER
    /**
     * Passed to registerAudioDeviceCallback in onStart and removed in onStop, so it only receives
     * device events while the fragment is started.
     */
    val hasPendingVolume = DeviceCallback(this, 1.toByte())
    /**
     * Raised only while updateVolumeControls writes the slider range and value from code, so code
     * that reads it can tell those writes from user changes.
     */
    var suppressVolumeCallback = false
    /**
     * Its Handler is bound to the main looper, so change notifications are delivered on the main
     * thread.
     */
    val settingsObserver = SettingsObserver(this, Handler(Looper.getMainLooper()), 1.toByte())
    /**
     * Attached to the adviewLayout container in onViewCreated and released in onDestroyView, so
     * its lifetime follows the view rather than the fragment.
     */
    val powerController = ScreenTracker(FeatureKey.SOUNDWAVE_POWER, 6)
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        
        val root = inflater.inflate(R.layout.v2_fragment_soundwave_home, container, false)
        
        // Id of the view looked up last, reported when it is missing
        var missingId = R.id.adviewLayout
        // Each lookup ends the let block with null at the first missing view, leaving missingId
        // naming that view. When all views are present, the root is cast to LazyContentView and
        // all ten children go into the binding in lookup order.
        val binding = root.let {
            val adviewLayout = ViewFinder2.findChildViewById<FrameLayout>(it, R.id.adviewLayout)
            if (adviewLayout == null)
                return@let null
            
            missingId = R.id.global_mode
            val globalMode = ViewFinder2.findChildViewById<Switch>(it, R.id.global_mode)
            if (globalMode == null)
                return@let null
            
            missingId = R.id.global_mode_preference
            val globalModePreference = ViewFinder2.findChildViewById<TextView>(it, R.id.global_mode_preference)
            if (globalModePreference == null)
                return@let null
            
            missingId = R.id.low_latency
            val lowLatency = ViewFinder2.findChildViewById<Switch>(it, R.id.low_latency)
            if (lowLatency == null)
                return@let null
            
            missingId = R.id.low_latency_note
            val lowLatencyNote = ViewFinder2.findChildViewById<TextView>(it, R.id.low_latency_note)
            if (lowLatencyNote == null)
                return@let null
            
            missingId = R.id.output_text
            val outputText = ViewFinder2.findChildViewById<TextView>(it, R.id.output_text)
            if (outputText == null)
                return@let null
            
            missingId = R.id.processing_text
            val processingText = ViewFinder2.findChildViewById<TextView>(it, R.id.processing_text)
            if (processingText == null)
                return@let null
            
            missingId = R.id.volume_fixed_note
            val volumeFixedNote = ViewFinder2.findChildViewById<TextView>(it, R.id.volume_fixed_note)
            if (volumeFixedNote == null)
                return@let null
            
            missingId = R.id.volume_slider
            val volumeSlider = ViewFinder2.findChildViewById<Slider>(it, R.id.volume_slider)
            if (volumeSlider == null)
                return@let null
            
            missingId = R.id.volume_value
            val volumeValue = ViewFinder2.findChildViewById<TextView>(it, R.id.volume_value)
            if (volumeValue == null)
                return@let null
            
            OnboardBinding(
                it as LazyContentView,
                adviewLayout,
                globalMode,
                globalModePreference,
                lowLatency,
                lowLatencyNote,
                outputText,
                processingText,
                volumeFixedNote,
                volumeSlider,
                volumeValue
            )
        }
        if (binding == null)
            // For example, if low_latency is missing, the message carries the full resource name
            // of R.id.low_latency, looked up through the root's resources.
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        this.binding = binding
        
        return root
    }
    
    override fun onDestroyView() {
        // Released before super.onDestroyView and before the binding is cleared, while the
        // adviewLayout container it was attached to still exists.
        powerController.release()
        super.onDestroyView()
        binding = null
    }
    
    override fun onStart() {
        super.onStart()
        val audioManager = getAudioManager()
        if (audioManager != null) {
            // A null Handler makes the platform deliver device callbacks on the main looper.
            audioManager.registerAudioDeviceCallback(hasPendingVolume, null)
        }
        // With notifyForDescendants set to true, a change to any system setting reaches the
        // observer, not just the base URI.
        this.requireContext().contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI, true, settingsObserver
        )
        // Refreshed on every start, because changes made while stopped were not observed.
        updateOutputLabel()
        updateVolumeControls()
    }
    
    override fun onStop() {
        // Undoes the two registrations made in onStart, in the same order.
        val audioManager = getAudioManager()
        if (audioManager != null) {
            audioManager.unregisterAudioDeviceCallback(hasPendingVolume)
        }
        getContext()?.contentResolver?.unregisterContentObserver(settingsObserver)
        
        super.onStop()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Needs the binding built in onCreateView, so it runs after super.onViewCreated while the
        // view is in place.
        powerController.attach(
            viewLifecycleOwner,
            requireActivity(),
            binding!!.adviewLayout as FrameLayout
        )
        
        (binding!!.globalMode as Switch).isEnabled = FlagReader.read(RemoteFlags.globalMode) as Boolean
        (binding!!.globalMode as Switch).setOnCheckedChangeListener(CheckedListener(this, 0.toByte()))
        (binding!!.lowLatency as Switch).setOnCheckedChangeListener(CheckedListener(this, 1.toByte()))
        (binding!!.volumeSlider as Slider).setLiquidGlassEnabled(true)
        (binding!!.volumeSlider as Slider).addOnChangeListener(SliderListener(this, 1.toByte()))
        // The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed rather than when the fragment is.
        viewLifecycleOwner.lifecycleScope.launch(block = StateObserver(this, null, 4.toByte()))
    }
    
    fun getAudioManager(): AudioManager? {
        // Null when the fragment has no context; both update methods then do nothing.
        return getContext()?.getSystemService(AudioManager::class.java)
    }
    
    fun updateOutputLabel() {
        val audioManager = getAudioManager()
        if (audioManager != null && binding != null) {
            val outputInfo = OutputResolver.resolve(audioManager)
            outputType = outputInfo.type
            var label = when (outputType) {
                OutputType.SPEAKER -> getString(R.string.sw_home_output_speaker)
                OutputType.WIRED -> getString(R.string.sw_home_output_wired)
                OutputType.BLUETOOTH -> getString(R.string.sw_home_output_bluetooth)
                OutputType.USB -> getString(R.string.sw_home_output_usb)
                OutputType.HDMI -> getString(R.string.sw_home_output_hdmi)
                OutputType.OTHER -> getString(R.string.sw_home_output_other)
            }
            val deviceName = outputInfo.deviceName
            if (deviceName != null) {
                // When the output reports a device name, the plain label is replaced by the named
                // format built from the label and that name. Without a name the plain label stays.
                getString(R.string.sw_home_output_named, label, deviceName)?.let { n ->
                    label = n
                }
            }
            (binding!!.outputText as TextView).text = label
            // Re-applies the switch state on every output refresh, because the Bluetooth note
            // depends on the outputType that was just written.
            val isEnabled = viewModel.lowLatencyAvailable.value
            updateLowLatencyState(isEnabled)
        }
    }
    
    fun updateVolumeControls() {
        val audioManager = getAudioManager()
        if (audioManager != null && binding != null) {
            val volumeAttributes = OutputResolver.mediaAttributes
            // Current, minimum and maximum of stream 3 are read once, so the slider, its enabled
            // state and the value text all come from one snapshot.
            val currentVolume = audioManager.getStreamVolume(3)
            var minVolume = audioManager.getStreamMinVolume(3)
            val maxVolume = audioManager.getStreamMaxVolume(3)
            val isFixed = audioManager.isVolumeFixed
            val slider = binding!!.volumeSlider as Slider
            suppressVolumeCallback = true
            slider.valueFrom = minVolume.toFloat()
            // Worked case: min 0, max 15, current 7 gives range 0..15 and value 7. Min and max
            // both 0 gives range 0..1, value 0, and a disabled slider below, keeping the end above
            // the start.
            slider.valueTo = if (maxVolume > minVolume) {
                maxVolume.toFloat()
            } else {
                (minVolume + 1).toFloat()
            }
            // Clamped into the range just set. A current of 20 with max 15 puts the slider at 15,
            // while the text below still reports 20.
            slider.value = currentVolume.coerceIn(minVolume, slider.valueTo.toInt()).toFloat()
            suppressVolumeCallback = false
            // Enabled only when the volume is not fixed and the stream has more than one step.
            slider.isEnabled = !isFixed && maxVolume > minVolume
            (binding!!.volumeFixedNote as TextView).visibility = if (isFixed) View.VISIBLE else View.GONE
            (binding!!.volumeValue as TextView).text = getString(R.string.sw_media_volume_value, currentVolume, maxVolume)
        }
    }
    
    /**
     * Enabled, clickable, focusable and alpha move together, so an unavailable switch is dimmed to
     * half opacity and ignores input.
     */
    fun updateLowLatencyState(isAvailable: Boolean) {
        (binding!!.lowLatency as Switch).isEnabled = isAvailable
        (binding!!.lowLatency as Switch).isClickable = isAvailable
        (binding!!.lowLatency as Switch).isFocusable = isAvailable
        (binding!!.lowLatency as Switch).alpha = if (isAvailable) 1.0F else 0.5F
        (binding!!.lowLatencyNote as TextView).setText(
            if (!isAvailable) {
                // Unavailability is checked first, so Bluetooth output gets its own note only when
                // the switch is available.
                R.string.sw_low_latency_unavailable
            } else if (outputType == OutputType.BLUETOOTH) {
                R.string.sw_low_latency_note_bluetooth
            } else {
                R.string.sw_low_latency_note
            }
        )
    }
}
