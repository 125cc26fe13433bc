/*
 * Sets up a device-care screen whose view is a RecyclerView, plus a header layout inflated
 * separately into its own binding. onCreateView builds both bindings and returns no view if the
 * header lacks the ad container or the information card. Work is launched on the view lifecycle
 * scope: onResume cancels the previous loadJob before starting a new one, and onDestroyView
 * cancels it, empties the ad container, detaches the adapter and clears every reference. Two
 * helpers stand apart. One tells whether a package name is the app's own or one of a fixed set;
 * the other lists launcher activities.
 */
package com.torlelio.superapp.product.devicecare.apps

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.CardView
import kotlinx.coroutines.launch
import unnamed.AppRuntime
import unnamed.AppsAdapter
import unnamed.HeaderBinding
import unnamed.LoaderState
import unnamed.Logger
import unnamed.MenuRecyclerBinding
import unnamed.PackageQueryFlags
import unnamed.be3

internal class AppsFragment : be3() {
    /**
     * Holds the header views; set near the end of onCreateView and cleared in onDestroyView.
     */
    private var headerBinding: HeaderBinding? = null

    init {
        if (AppRuntime.instance == null) {
            Logger.fatal("Application runtime is not initialized yet.")
        }
    }

    private val helper = LoaderState(27)
    private var binding: MenuRecyclerBinding? = null
    private var adapter: AppsAdapter? = null
    private var loadJob: kotlinx.coroutines.Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_devicecare_apps, container, false)
        if (rootView == null) {
            Logger.logError("rootView")
            return null
        }
        // The layout root is the RecyclerView itself, so it fills both slots of the binding.
        val downloadConfirmationRecyclerView = rootView as RecyclerView
        this.binding = MenuRecyclerBinding(
            downloadConfirmationRecyclerView,
            downloadConfirmationRecyclerView,
        )
        // Passing the recycler as parent with attachToRoot false gives the header layout params
        // suited to it without adding it to the view tree.
        val root = inflater.inflate(
            R.layout.item_devicecare_apps_header,
            this.binding!!.recyclerView,
            false,
        )
        val adviewlayout = ViewBindings.findChildViewById<FrameLayout>(root, R.id.adviewLayout)
        if (adviewlayout == null) {
            Logger.logError("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.adviewLayout)))
            return null
        }
        // The header root must be a LinearLayout, or this cast throws.
        val headerLayout = root as LinearLayout
        val informationCard = ViewBindings.findChildViewById<CardView>(root, R.id.information_card)
        if (informationCard == null) {
            Logger.logError("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.information_card)))
            return null
        }

        @Suppress("LeakingThis")
        this.headerBinding = HeaderBinding(
            headerLayout,
            adviewlayout,
            informationCard,
            11,
            false,
        )

        return this.binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Cancelling first means only the job from the latest resume stays alive.
        this.loadJob?.cancel()
        this.loadJob = this.viewLifecycleOwner.lifecycleScope.launch {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.viewLifecycleOwner.lifecycleScope.launch {
        }
    }

    override fun onDestroyView() {
        // The job is cancelled and dropped explicitly, in addition to the view lifecycle scope
        // ending.
        this.loadJob?.cancel()
        this.loadJob = null
        this.headerBinding?.let { boundHeaderBinding ->
            val adLayout = boundHeaderBinding.adviewLayout as ViewGroup
            adLayout.removeAllViews()
        }
        // Setting the adapter to null detaches it from the RecyclerView before the references are
        // dropped.
        this.binding?.recyclerView?.adapter = null
        this.adapter = null
        this.headerBinding = null
        this.binding = null
        super.onDestroyView()
    }

    /**
     * Only exact string matches count. With selfPackage "a.b", both "a.b" and each of the four
     * fixed names return true. A name that merely starts with one of them, such as a fixed name
     * plus ".x", returns false.
     */
    fun isSelfPackage(selfPackage: String, packageName: String): Boolean {
        return packageName == selfPackage
                || packageName == "com.torlelio.superapp"
                || packageName == "com.quanoro.care"
                || packageName == "com.quanoro.care.plus"
                || packageName == "com.quanoro.plus"
    }

    /**
     * Matches every activity declaring ACTION_MAIN with CATEGORY_LAUNCHER. On API 33 and up the
     * flags come from PackageQueryFlags; below that the deprecated int overload runs with flags 0.
     */
    fun queryLauncherActivities(packageManager: PackageManager): List<ResolveInfo> {
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(
                intent,
                PackageQueryFlags.resolveInfoFlags(),
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(intent, 0)
        }
    }
}
