/*
 * Shows a grid of apps and rebuilds it whenever a new list is handed to loadApps. The binding is
 * created in onCreateView and cleared in onDestroyView. Every other method reaches the grid
 * through binding!!, so they must only run while the view exists. onViewCreated starts two
 * coroutines on the view lifecycle. loadApps maps the raw list on a background dispatcher. The
 * first call creates the layout manager and adapter, and later calls only swap the adapter's
 * items.
 */
package com.torlelio.superapp.product.mainhub.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppDispatchers
import unnamed.AppListLoader
import unnamed.AppRuntime
import unnamed.BackTap
import unnamed.BaseFragment
import unnamed.DashboardLaunch
import unnamed.DashboardObserver
import unnamed.DeviceUtils
import unnamed.DispatchCallback
import unnamed.GridSpacingDecoration
import unnamed.GridSpan
import unnamed.LoaderState
import unnamed.LogSettings
import unnamed.Logger
import unnamed.MainFragmentBinding
import unnamed.SessionRepository
import unnamed.ViewFinder2

class MainHubHomeFragment : BaseFragment() {

    /**
     * Construction throws if AppRuntime.instance is still null, so this fragment can only be
     * created after that runtime has been set.
     */
    init {
        if (AppRuntime.instance == null) {
            throw IllegalStateException("Application runtime is not initialized yet.")
        }
    }

    val lazyState = LoaderState(27)
    var binding: MainFragmentBinding? = null

    val scope = SessionRepository.obtain()

    var appsAdapter: DispatchCallback? = null
    var gridLayoutManager: GridLayoutManager? = null

    /**
     * The binding is built only when the grid child is found; otherwise this throws a
     * NullPointerException naming the missing resource. A layout root that is not a
     * LazyContentView fails the cast with a ClassCastException instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.v2_fragment_main, container, false)
        val recyclerView = ViewFinder2.findChildViewById(root, R.id.menu_apps_grid) as RecyclerView?

        binding = if (recyclerView != null) {
            MainFragmentBinding(recyclerView, root as LazyContentView)
        } else {
            val missingId = root.resources.getResourceName(R.id.menu_apps_grid)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; any binding!! access after this point
        // throws until onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // Clear the grid's start, top and end padding and add spacing between items.
        if (DeviceUtils.isTvDevice(context)) {
            binding!!.menuAppsGrid.setPaddingRelative(
                0,
                0,
                0,
                binding!!.menuAppsGrid.paddingBottom,
            )
            binding!!.menuAppsGrid.addItemDecoration(
                GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.modern_home_app_container)),
            )
        }

        // Both coroutines use the view lifecycle scope, so they are cancelled when the view is
        // destroyed rather than when the fragment is.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = DashboardLaunch(this, null, 1))
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = DashboardObserver(this, null, 29))
    }

    suspend fun loadApps(uiApps: List<*>, isModernUi: Boolean) {
        // If the fragment is detached, context is null and the call returns without touching the
        // grid.
        val context = this.context ?: return
        val mappedModels = withContext(AppDispatchers.background, AppListLoader(context, isModernUi, uiApps, null))

        // A TV is treated as 600dp wide, so it always gets 6 spans. For example, a 411dp phone
        // gives 4 spans and a 720dp tablet gives 6.
        val smallestWidthDp = if (DeviceUtils.isTvDevice(requireActivity())) 600 else requireActivity().resources.configuration.smallestScreenWidthDp
        val spanCount = if (smallestWidthDp < 600) 4 else 6
        // Shifting left by one doubles the span count: 4 becomes 8 and 6 becomes 12. This value is
        // what the adapter receives as columnCount.
        val hugeSpacingPx = spanCount shl 1

        // On later calls only the items, columnCount and refresh change, so the layout manager
        // keeps the span count chosen on the first call.
        if (appsAdapter != null) {
            mappedModels.size
            LogSettings.current
            Logger.get()
            appsAdapter?.let { adapter ->
                adapter.items = mappedModels.toMutableList()
                adapter.columnCount = hugeSpacingPx
                adapter.refresh()
            }
        } else {
            gridLayoutManager = GridLayoutManager(requireContext(), spanCount).apply {
                spanSizeLookup = GridSpan(this@MainHubHomeFragment, spanCount)
            }

            appsAdapter = DispatchCallback(requireNotNull(this.requireContext()), mappedModels, BackTap(this@MainHubHomeFragment, 23))

            binding!!.menuAppsGrid.layoutManager = gridLayoutManager
            binding!!.menuAppsGrid.adapter = appsAdapter
            // With no item animator, RecyclerView shows refreshed items without change animations.
            binding!!.menuAppsGrid.itemAnimator = null
            mappedModels.size
            LogSettings.current
            Logger.get()
        }
    }
}
