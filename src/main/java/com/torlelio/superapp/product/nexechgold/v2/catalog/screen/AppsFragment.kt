package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import unnamed.AppClickListener
import unnamed.AppEntry
import unnamed.AppListAdapter
import unnamed.AppsBinding
import unnamed.BaseFragment
import unnamed.DeviceUtils
import unnamed.EntryComparator
import unnamed.Logger
import java.util.Collections as TimSort

class AppsFragment: BaseFragment() {
    var binding: AppsBinding? = null  ///< View binding for the apps layout.
    var recyclerView: RecyclerView? = null///< RecyclerView showing the app list.

    /**
     * Lifecycle callback to inflate the layout into the fragment container.
     *
     * @param inflater Layout inflater used to create the view hierarchy.
     * @param container Parent view to which the layout is attached.
     * @param savedInstanceState Saved state bundle, if present.
     *
     * @return The inflated root view for this fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.v2_fragment_nexechgold_apps, container, false)
        if (view != null) {
            // The layout root must be a RecyclerView or this cast throws; the binding uses that
            // one view as both its root and its list.
            val rootView = view as RecyclerView
            binding = AppsBinding(rootView, rootView)
            return rootView
        }
        // With a null view the fragment has no UI and onViewCreated is not called.
        Logger.error("rootView")
        return null
    }

    /**
     * Lifecycle callback to clean up view-bound resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
        // Dropping the binding keeps the destroyed view hierarchy from being held past the view
        // lifecycle.
        binding = null
        recyclerView = null
    }

    /**
     * Lifecycle callback invoked after the view hierarchy has been created.
     * Builds the app list for TV or handheld devices, sorts it and wires click navigation.
     *
     * @param view The view returned by `onCreateView`.
     * @param savedInstanceState Saved state bundle, if present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isAdded) {
            return
        }
        val binding = binding
        // Non-null here because onViewCreated only follows a non-null view from onCreateView,
        // which always sets the binding.
        recyclerView = binding!!.root
        val apps = mutableListOf<AppEntry>()
        // TV devices get three entries and others get four; each entry pairs a label and an icon
        // with a navigation action ID.
        if (DeviceUtils.isTelevision(requireContext())) {
            apps.add(AppEntry("Quick Search TV", R.drawable.app_quicksearch, R.id.action_appsFragment_to_quickSearchTvFragment))
            apps.add(AppEntry("Downloader", R.drawable.app_downloader, R.id.action_appsFragment_to_downloaderFragment))
            apps.add(AppEntry("SoundWave TV", R.drawable.app_soundwave, R.id.action_appsFragment_to_soundWaveTvFragment))
        } else {
            // Only this label comes from string resources, so only it follows the device locale.
            apps.add(AppEntry(getString(R.string.burn_in_fixer_app_name), R.drawable.app_burnfixer, R.id.action_appsFragment_to_burnInFixerFragment))
            apps.add(AppEntry("Device Care", R.drawable.app_devicecare, R.id.action_appsFragment_to_deviceCareFragment))
            apps.add(AppEntry("Quick Search", R.drawable.app_quicksearch, R.id.action_appsFragment_to_quickSearchFragment))
            apps.add(AppEntry("SoundWave", R.drawable.app_soundwave, R.id.action_appsFragment_to_soundWaveFragment))
        }

        // Lists with fewer than two entries have nothing to order.
        if (apps.size > 1) {
            TimSort.sort(apps, EntryComparator(6.toByte()))
        }
        val appListAdapter = AppListAdapter(apps, AppClickListener(this, 6.toByte()))
        val layoutManager = LinearLayoutManager(requireContext())
        val recyclerView = recyclerView
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = appListAdapter
    }
}
