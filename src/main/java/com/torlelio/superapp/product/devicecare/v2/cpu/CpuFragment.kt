/*
 * Shows CPU frequency, temperature and usage views, which onCreateView looks up by id into a
 * binding and fails fast when any is absent. Once the view is created, a coroutine in the view
 * lifecycle scope reads CPU info on the IO dispatcher, then stores it and hands it to the binding
 * on the main thread. onDestroyView stops cpuRefresher and clears binding and cpuInfo, so neither
 * outlives the view.
 */
package com.torlelio.superapp.product.devicecare.v2.cpu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseFragment
import unnamed.CpuFragmentBinding
import unnamed.CpuInfo
import unnamed.CpuUsageRefresher
import unnamed.FeatureKey
import unnamed.ViewFinder

class CpuFragment : BaseFragment() {
    private var binding: CpuFragmentBinding? = null
    /**
     * Last result of loadCpuInfo; null until the first read finishes and again after
     * onDestroyView.
     */
    private var cpuInfo: CpuInfo? = null
    private val cpuRefresher = CpuUsageRefresher(FeatureKey.DEVICE_CARE_CPU, 6)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.v2_fragment_devicecare_cpu, container, false)
        // id always holds the view looked up last, so a missing one can be reported
        var id = R.id.adviewLayout
        // A null lookup leaves this block through return@lookup, and the throw below names that
        // view. Otherwise root is returned from inside the block.
        run lookup@{
            val adviewLayout = ViewFinder.findChildViewById(view, id) as FrameLayout? ?: return@lookup
            id = R.id.content
            // content must be present but is not stored in the binding.
            ViewFinder.findChildViewById(view, id) as LinearLayout? ?: return@lookup
            id = R.id.cpu_freq
            val cpuFreq = ViewFinder.findChildViewById(view, id) as LinearProgressIndicator? ?: return@lookup
            id = R.id.cpu_freq_txt
            val cpuFreqTxt = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.cpu_temp
            val cpuTemp = ViewFinder.findChildViewById(view, id) as LinearProgressIndicator? ?: return@lookup
            id = R.id.cpu_temp_txt
            val cpuTempTxt = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.cpu_usage
            val cpuUsage = ViewFinder.findChildViewById(view, id) as LinearProgressIndicator? ?: return@lookup
            id = R.id.cpu_usage_txt
            val cpuUsageTxt = ViewFinder.findChildViewById(view, id) as TextView? ?: return@lookup
            id = R.id.information_card
            val informationCard = ViewFinder.findChildViewById(view, id) as GlassCardLayout? ?: return@lookup
            // The inflated root must be a LazyContentView, or this cast throws ClassCastException.
            val root = view as LazyContentView
            binding =
                CpuFragmentBinding(
                    root,
                    adviewLayout,
                    cpuFreq,
                    cpuFreqTxt,
                    cpuTemp,
                    cpuTempTxt,
                    cpuUsage,
                    cpuUsageTxt,
                    informationCard,
                )
            return root
        }
        // For example, if cpu_temp_txt is missing, id is R.id.cpu_temp_txt here and the message
        // carries its resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        // The refresher is stopped before the base teardown and before binding is cleared.
        cpuRefresher.stop()
        super.onDestroyView()
        binding = null
        cpuInfo = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Asserts that onCreateView produced a binding, throwing NullPointerException otherwise.
        binding!!
        viewLifecycleOwner.lifecycleScope.launch { loadCpuInfo() }
    }

    suspend fun loadCpuInfo() {
        // Skips the read entirely when no view exists.
        if (binding == null) return
        // The read runs off the main thread, and the view may be destroyed while it runs.
        val info = withContext(Dispatchers.IO) { CpuProvider().readInfo() }
        // binding?. skips showing the result if onDestroyView cleared the binding during the read.
        withContext(Dispatchers.Main) { cpuInfo = info; binding?.show(info) }
    }
}
