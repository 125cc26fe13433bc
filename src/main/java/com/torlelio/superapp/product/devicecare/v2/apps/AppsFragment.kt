/*
 * Lists the device's launchable apps so they can be searched, sorted, selected in groups and
 * uninstalled one at a time through the system uninstall screen. The fragment runs either as a
 * dialog sheet with its own search and sort controls, or as a page whose host activity also
 * receives the filtered list. onResume starts a background load, and its result is sorted by
 * sortOrder into appList. Every later change to the query, order, selection or list goes through
 * refreshList, which filters appList and updates the header, the adapter and the host. Uninstalls
 * pass through the pendingUninstalls queue: uninstallNext launches one package, and each returned
 * result calls it again.
 */
package com.torlelio.superapp.product.devicecare.v2.apps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity
import com.torlelio.superapp.product.devicecare.v2.tools.DeviceCareSheet
import unnamed.AcceptClickListener
import unnamed.BoundMethodReference
import unnamed.CollectionUtils2
import androidx.recyclerview.widget.ConcatAdapter as ConcatAdapterBuilder
import unnamed.CoroutineLauncher
import unnamed.DefaultMenuSet
import unnamed.Failures
import unnamed.FeatureKey
import unnamed.HeaderClickListener
import kotlinx.coroutines.Job as JobHandle
import unnamed.LifecycleScope
import unnamed.ListUtils
import unnamed.Logger
import unnamed.MediaListAdapter
import unnamed.OnboardBinding
import unnamed.PreferenceChangeListener
import unnamed.RefreshBookmarksAction
import unnamed.ResolveInfoFlagsCompat
import unnamed.ResultLauncher
import unnamed.ScreenTracker
import unnamed.SnackbarAnchors
import unnamed.SortField
import unnamed.SortKeyComparator
import unnamed.SortKeySelector
import unnamed.SortOrder
import unnamed.SortedAppItem
import unnamed.TemperatureReading
import unnamed.ThenComparator
import unnamed.UninstallBatch
import unnamed.ViewDragCallback
import unnamed.ViewFinder
import unnamed.ViewFinder2
import unnamed.ResultContract as h8
import com.google.android.material.snackbar.Snackbar as k38
import unnamed.xw
import java.io.File
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.Collator
import java.util.Arrays
import java.util.Comparator

/**
 * The overrides at the end of the class implement these three Owner interfaces, and the listener
 * and action objects created here with this fragment as an argument take it in that role.
 */
class AppsFragment : DeviceCareSheet(), PreferenceChangeListener.Owner, AcceptClickListener.Owner, RefreshBookmarksAction.Owner {
    /**
     * Holds the header views. It is null whenever no view exists or a header child was missing, so
     * nearly every use goes through a safe call or an early return.
     */
    var binding: OnboardBinding? = null
    var recyclerView: RecyclerView? = null
    var selectionAdapter: MediaListAdapter? = null
    /**
     * Holds the running app load, so that onResume and onDestroyView can cancel it before a new
     * load starts or the view goes away.
     */
    var refreshJob: JobHandle? = null
    /**
     * Holds the loaded apps in the current sort order. Null means not loaded yet, which
     * refreshList shows as the loading text; an empty list means no app was found.
     */
    var appList: List<SortedAppItem>? = null
    /**
     * Holds the search text as typed. refreshList trims it before matching, and it survives view
     * recreation because onViewCreated falls back to the current value.
     */
    var query: String = ""
    var sortOrder: SortOrder = SortOrder.NAME_ASCENDING

    /**
     * Holds the selected package names. A non-empty set is what turns on selection mode, the
     * selection bar and the selected-count text. Each change assigns a new read-only set.
     */
    var selectedPackages: Set<String> = DefaultMenuSet.INSTANCE
    /**
     * Queue of packages still to show on the system uninstall screen, first in, first out.
     * uninstallNext takes them one at a time.
     */
    val pendingUninstalls = ArrayDeque<String>()
    /**
     * Holds the packages of the current multi-uninstall. Only uninstallSelected sets it, and
     * uninstallNext hands it off once, after the queue has drained.
     */
    var batchPackages: List<String> = emptyList()

    /**
     * This is a field initializer because AndroidX requires result launchers to be registered
     * before the fragment is created. Its callback is a PreferenceChangeListener bound to this
     * fragment.
     */
    val uninstallLauncher: ResultLauncher =
        registerForActivityResult(h8(2), PreferenceChangeListener(this, 8))

    override val titleRes: Int = com.quanoro.tvsearch.R.string.devicecare_tool_app_management
    /**
     * Attached to the header's ad container in onViewCreated outside dialog mode, and detached in
     * onDestroyView.
     */
    val screenTracker: ScreenTracker =
        ScreenTracker(FeatureKey.DEVICE_CARE_APPS, 6)

    /**
     * Builds the header binding by hand, then shows the header and the app adapter as one list.
     * The app adapter is reused while selectionAdapter is set, and rebuilt after onDestroyView
     * clears it.
     */
    override fun setupList(view: RecyclerView) {
        recyclerView = view

        // Inflated against the list so it gets layout parameters, but not attached; the
        // ConcatAdapter below places it.
        val headerView: View = layoutInflater.inflate(
            com.quanoro.tvsearch.R.layout.v2_item_devicecare_apps_header,
            view,
            false
        )

        // Tracks which child lookup failed, for the error message below.
        var missingId = com.quanoro.tvsearch.R.id.adviewLayout
        // missingId is updated before each lookup, not after, so when a lookup returns null and
        // the block exits with null, missingId still names that child.
        val created = run {
            val adviewLayout = ViewFinder2.findChildViewById(
                headerView,
                com.quanoro.tvsearch.R.id.adviewLayout
            ) as FrameLayout? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.app_results
            val selectionCount =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.app_results
                ) as com.torlelio.nextui.component.TextView? ?: return@run null

            // The header root must be a LinearLayout; this cast throws instead of producing null.
            val root = headerView as LinearLayout
            missingId = com.quanoro.tvsearch.R.id.information_card
            val selectionHint =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.information_card
                ) as com.torlelio.nextui.component.TextView? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.selection_all
            val selectAllButton =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.selection_all
                ) as Button? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.selection_bar
            val selectionBar =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.selection_bar
                ) as LinearLayout? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.selection_cancel
            val selectionCancel =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.selection_cancel
                ) as Button? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.selection_uninstall
            val uninstallButton =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.selection_uninstall
                ) as Button? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.sheet_app_controls
            val sheetControls =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.sheet_app_controls
                ) as LinearLayout? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.sheet_app_search
            val sheetSearch =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.sheet_app_search
                ) as TextInputEditText? ?: return@run null

            missingId = com.quanoro.tvsearch.R.id.sheet_app_sort
            val sheetSort =
                ViewFinder2.findChildViewById(
                    headerView,
                    com.quanoro.tvsearch.R.id.sheet_app_sort
                ) as Button? ?: return@run null

            OnboardBinding(
                root = root,
                adviewLayout = adviewLayout,
                selectionCount = selectionCount,
                selectionHint = selectionHint,
                selectAllButton = selectAllButton,
                selectionBar = selectionBar,
                selectionCancel = selectionCancel,
                uninstallButton = uninstallButton,
                sheetControls = sheetControls,
                sheetSearch = sheetSearch,
                sheetSort = sheetSort,
            )
        }

        // On a missing child, the failure is reported with the child's resource name and setup
        // stops. binding stays null and the list gets no adapter.
        if (created == null) {
            Failures.raise(
                "Missing required view with ID: " +
                    headerView.resources.getResourceName(missingId)
            )
            return
        }
        binding = created

        // 0 and 8 are View.VISIBLE and View.GONE, so the search and sort controls show only when
        // the fragment runs as a dialog.
        binding?.sheetControls?.visibility = if (showsDialog) 0 else 8
        binding?.sheetSort?.setOnClickListener {
            showSortDialog()
        }

        if (showsDialog) {
            val boundRoot = binding!!.root
            applyTint(boundRoot)
        }

        // A new adapter is made only when none is held. Its four callbacks name this fragment's
        // openAppDetails, requestUninstall, toggleSelection and startSelection by method name and
        // JVM signature. Only startSelection returns a value, hence its Z descriptor.
        val adapter = when (val existing = selectionAdapter) {
            null -> MediaListAdapter(
                requireContext(),
                onOpen = BoundMethodReference(
                    1, this, AppsFragment::class.java, "openAppDetails",
                    "openAppDetails(Ljava/lang/String;)V", 0, 2
                ),
                onUninstall = BoundMethodReference(
                    1, this, AppsFragment::class.java, "requestUninstall",
                    "requestUninstall(Ljava/lang/String;)V", 0, 3
                ),
                onToggleSelection = BoundMethodReference(
                    1, this, AppsFragment::class.java, "toggleSelection",
                    "toggleSelection(Ljava/lang/String;)V", 0, 4
                ),
                onLongPressApp = BoundMethodReference(
                    1, this, AppsFragment::class.java, "startSelection",
                    "startSelection(Ljava/lang/String;)Z", 0, 5
                ),
            ).also { created ->
                selectionAdapter = created
            }

            else -> existing
        }

        binding?.selectAllButton?.setOnClickListener(HeaderClickListener(this, 1))
        binding?.selectionCancel?.setOnClickListener(HeaderClickListener(this, 2))
        binding?.uninstallButton?.setOnClickListener(HeaderClickListener(this, 3))

        val headerAdapter = ViewDragCallback(
            binding!!.root,
            0
        )
        val listAdapter = adapter
        // ConcatAdapter shows the header adapter's items before the app rows, so the header
        // scrolls as the first item of the list.
        view.adapter = ConcatAdapterBuilder(
            headerAdapter,
            listAdapter,
        )
        // With no item animator, list submissions and the selection rebinds in refreshList change
        // rows without animation.
        view.itemAnimator = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // As a page, the fragment inflates its own layout, and onViewCreated hands that layout's
        // list to setupList. As a dialog, the base class supplies the view.
        return if (!showsDialog) {
            TemperatureReading.bind(
                inflater.inflate(
                    com.quanoro.tvsearch.R.layout.v2_fragment_devicecare_apps,
                    container,
                    false,
                )
            ).root as CoordinatorLayout
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onDestroyView() {
        // Stops any running load before the view's references are cleared.
        val job = refreshJob
        job?.cancel(null)
        refreshJob = null
        screenTracker.detach()
        // Detaching the adapter and dropping views, adapter and appList lets the next view start
        // from scratch. appList being null makes that view show the loading text until onResume
        // loads again. The query, selection and queue fields are kept here.
        recyclerView?.adapter = null
        recyclerView = null
        selectionAdapter = null
        appList = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the list, so apps removed on the uninstall screen disappear on
        // return. A running load is cancelled first so that only one load runs.
        refreshJob?.cancel(null)
        // The job runs in the view lifecycle's scope, and the action it runs is built with this
        // fragment.
        refreshJob = CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            RefreshBookmarksAction(this, null, 6),
            3,
        )
    }

    /**
     * Saves the query, the order by enum name, the selection, the recorded batch and the pending
     * queue under the keys that onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("devicecare_app_query", query)
        outState.putString("devicecare_app_sort", sortOrder.name)
        outState.putStringArray(
            "devicecare_app_selected",
            selectedPackages.toTypedArray()
        )
        outState.putStringArray(
            "devicecare_app_batch",
            batchPackages.toTypedArray()
        )
        outState.putStringArray(
            "devicecare_app_pending",
            pendingUninstalls.toTypedArray()
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!showsDialog) {
            setupList(
                TemperatureReading.bind(view).recyclerView as RecyclerView
            )
        }

        // Each field falls back on its own: query and sortOrder keep their current values, the
        // selection goes to DefaultMenuSet.INSTANCE, and the batch and queue become empty.
        query = savedInstanceState
            ?.getString("devicecare_app_query")
            ?: query

        selectedPackages = savedInstanceState
            ?.getStringArray("devicecare_app_selected")
            ?.let(ListUtils::toSet)
            ?: DefaultMenuSet.INSTANCE

        batchPackages = savedInstanceState
            ?.getStringArray("devicecare_app_batch")
            ?.let(ListUtils::toList)
            ?: emptyList()

        // The queue is a field that outlives the view, so it is cleared before refilling;
        // otherwise the saved packages would be queued twice.
        pendingUninstalls.clear()
        savedInstanceState
            ?.getStringArray("devicecare_app_pending")
            ?.let { saved ->
                pendingUninstalls.addAll(Arrays.asList(*saved))
            }

        // The saved order is matched by name, and an unknown name keeps the current order. This
        // runs before onResume's load, so the load sorts by the restored order.
        sortOrder = savedInstanceState
            ?.getString("devicecare_app_sort")
            ?.let { saved ->
                SortOrder.entries.firstOrNull { entry ->
                    entry.name == saved
                }
            }
            ?: sortOrder

        if (showsDialog) {
            // The text is set before the listener is added, so restoring the query does not
            // trigger that listener.
            binding?.sheetSearch?.setText(query)
            binding?.sheetSearch?.addTextChangedListener(xw(this, 0))
        }

        // appList is usually still null here, so the loading text shows until the load finishes.
        refreshList()

        if (!showsDialog) {
            val activity = requireActivity()
            // The tracker needs the header's ad container; without a binding it is not attached.
            screenTracker.attach(
                viewLifecycleOwner,
                activity,
                binding?.adviewLayout ?: return
            )
        }
    }

    /**
     * Recomputes everything shown from appList, query and selectedPackages. It is called after
     * each change to any of them and after each load, and it changes nothing on screen without a
     * binding.
     */
    fun refreshList() {
        val allApps = appList
        val trimmedQuery = query.trim()
        // Matches the label or the package name, ignoring case. An empty query keeps every app,
        // since every string contains the empty string. For example, " cam " is trimmed to "cam"
        // and matches the label "Camera".
        val visibleApps =
            allApps?.filter { app ->
                app.label.contains(trimmedQuery, true) ||
                    app.packageName.contains(trimmedQuery, true)
            } ?: emptyList()
        binding ?: return
        // Cases are checked in order: not loaded, no apps, no match, otherwise the visible and
        // total counts. For example, 3 matches out of 40 apps fills the count string with 3 and
        // 40.
        val countText =
            when {
                allApps == null ->
                    getString(com.quanoro.tvsearch.R.string.devicecare_apps_loading)

                allApps.isEmpty() ->
                    getString(com.quanoro.tvsearch.R.string.devicecare_apps_empty)

                visibleApps.isEmpty() ->
                    getString(com.quanoro.tvsearch.R.string.media_search_no_results)

                else ->
                    getString(
                        com.quanoro.tvsearch.R.string.devicecare_apps_count,
                        visibleApps.size,
                        allApps.size,
                    )
            }

        // Outside the dialog the host activity shows the results and the empty state.
        if (!showsDialog) {
            // Only a DeviceCareActivity host is updated. It receives the same filtered list, and
            // its empty view shows the count text whenever nothing is visible, which covers
            // loading, no apps and no matches.
            val deviceCareActivity = activity as? DeviceCareActivity
            if (deviceCareActivity != null) {
                val emptyText = if (visibleApps.isEmpty()) countText else null
                deviceCareActivity.searchResultsAdapter?.submitList(visibleApps)
                val emptyView =
                    deviceCareActivity.appShell.findView(com.quanoro.tvsearch.R.id.dc_search_empty)
                if (emptyView != null) {
                    emptyView.visibility = if (emptyText == null) 8 else 0
                    (emptyView as? TextView)?.text = emptyText
                }
            }
        }

        // While a selection exists, the number of selected apps replaces the count text.
        binding?.selectionCount?.text =
            if (selectedPackages.isNotEmpty()) {
                getString(
                    com.quanoro.tvsearch.R.string.devicecare_apps_selected_count,
                    selectedPackages.size,
                )
            } else {
                countText
            }

        binding?.selectionHint?.text =
            getString(
                if (selectedPackages.isEmpty()) {
                    com.quanoro.tvsearch.R.string.devicecare_apps_selection_hint
                } else {
                    com.quanoro.tvsearch.R.string.devicecare_apps_manage_hint
                }
            )

        selectionAdapter?.submitList(visibleApps)

        binding ?: return
        val selectionActive = selectedPackages.isNotEmpty()
        selectionAdapter?.let { adapter ->
            if (adapter.selectionActive != selectionActive || adapter.selected != selectedPackages) {
                adapter.selectionActive = selectionActive
                adapter.selected = selectedPackages
                adapter.notifyRangeChanged(0, adapter.itemCount(), "selection")
            }
        }
        // The selection bar is hidden while nothing is selected.
        binding?.selectionBar?.visibility =
            if (selectedPackages.isEmpty()) 8 else 0
        binding?.uninstallButton?.text =
            getString(
                com.quanoro.tvsearch.R.string.devicecare_apps_uninstall_selected,
                selectedPackages.size,
            )
    }

    /**
     * Returns false without a dialog once the view is gone. The labels follow SortOrder.entries
     * order, so a picked index equals the order's ordinal, which onDialogAccept relies on.
     */
    fun showSortDialog(): Boolean {
        recyclerView ?: return false

        val labels =
            SortOrder.entries.map { order ->
                getString(
                    when (order) {
                        SortOrder.NAME_ASCENDING ->
                            com.quanoro.tvsearch.R.string.devicecare_apps_sort_name_ascending

                        SortOrder.NAME_DESCENDING ->
                            com.quanoro.tvsearch.R.string.devicecare_apps_sort_name_descending

                        SortOrder.SIZE_DESCENDING ->
                            com.quanoro.tvsearch.R.string.devicecare_apps_sort_size_descending

                        SortOrder.SIZE_ASCENDING ->
                            com.quanoro.tvsearch.R.string.devicecare_apps_sort_size_ascending

                        SortOrder.UPDATED_NEWEST ->
                            com.quanoro.tvsearch.R.string.devicecare_apps_sort_updated_newest

                        SortOrder.UPDATED_OLDEST ->
                            com.quanoro.tvsearch.R.string.devicecare_apps_sort_updated_oldest
                    }
                )
            }

        // The current order is pre-checked by its ordinal; cancel only closes the dialog.
        AlertDialogBuilder(
            requireContext(),
        )
            .setTitle(com.quanoro.tvsearch.R.string.media_sort_title)
            .setSingleChoiceItems(
                labels.toTypedArray<CharSequence>(),
                sortOrder.ordinal,
                AcceptClickListener(this, 6),
            )
            .setNegativeButton(android.R.string.cancel, null)
            .show()

        return true
    }

    fun sortedApps(apps: List<SortedAppItem>): List<SortedAppItem> {
        val locale =
            resources.configuration.locales[0]
        // A Collator for the first locale of the current configuration compares labels by that
        // locale's rules rather than by raw character codes.
        val collator = Collator.getInstance(locale)
        val comparator: Comparator<SortedAppItem> =
            when (sortOrder) {
                SortOrder.NAME_ASCENDING ->
                    SortKeyComparator(collator, 0)
                // Descending name order is the ascending comparator reversed.
                SortOrder.NAME_DESCENDING ->
                    SortKeyComparator(
                        collator, 0).reversed()

                // Each size and update order passes ThenComparator a SortKeySelector, differing in
                // direction and second argument, together with the same collator comparator used
                // for name order.
                SortOrder.SIZE_DESCENDING ->
                    ThenComparator(
                        SortKeySelector(SortKeyComparator(SortField.DESCENDING, 2), 0),
                        SortKeyComparator(
                            collator, 0),
                    )

                SortOrder.SIZE_ASCENDING ->
                    ThenComparator(
                        SortKeySelector(SortKeyComparator(SortField.ASCENDING, 2), 1),
                        SortKeyComparator(
                            collator, 0),
                    )

                SortOrder.UPDATED_NEWEST ->
                    ThenComparator(
                        SortKeySelector(SortKeyComparator(SortField.DESCENDING, 2), 2),
                        SortKeyComparator(
                            collator, 0),
                    )

                SortOrder.UPDATED_OLDEST ->
                    ThenComparator(
                        SortKeySelector(SortKeyComparator(SortField.ASCENDING, 2), 3),
                        SortKeyComparator(
                            collator, 0),
                    )
            }

        return CollectionUtils2.sortedWith(apps, comparator)
    }

    /**
     * Shows the system uninstall screen for the next queued package. When the queue is empty, it
     * hands the recorded batch off once instead. It does nothing while no view exists.
     */
    fun uninstallNext() {
        recyclerView ?: return
        val packageName =
            if (pendingUninstalls.isEmpty()) {
                null
            } else {
                pendingUninstalls.removeFirst()
            }

        if (packageName != null) {
            val uri =
                Uri.parse("package:${packageName}")
            // ACTION_DELETE with EXTRA_RETURN_RESULT set asks for a result, which comes back to
            // uninstallLauncher's callback.
            val intent =
                Intent("android.intent.action.DELETE", uri).putExtra(
                    "android.intent.extra.RETURN_RESULT",
                    true,
                )

            // If the screen cannot be launched, the package is skipped and the next one is tried.
            // This recurses once per failing package until a launch succeeds or the queue is
            // empty.
            try {
                uninstallLauncher.launch(intent, null)
            } catch (exception: ActivityNotFoundException) {
                uninstallNext()
            } catch (exception: SecurityException) {
                uninstallNext()
            }
        } else if (batchPackages.isNotEmpty()) {
            // batchPackages is cleared before the launch, so a later call on an empty queue does
            // not start the same batch again. For example, selecting a, b and c queues three
            // screens, and after the third result the coroutine gets [a, b, c].
            val packages = batchPackages
            batchPackages = emptyList()
            CoroutineLauncher.launch(
                LifecycleScope.of(viewLifecycleOwner.lifecycle),
                null,
                null,
                UninstallBatch(this, packages, null),
                3,
            )
        }
    }

    /**
     * Opens a system screen for the package. If no activity handles the intent or starting it is
     * denied, the failure snackbar shows instead.
     */
    fun startPackageIntent(action: String, packageName: String) {
        val uri =
            Uri.parse("package:${packageName}")
        val intent = Intent(action, uri)

        try {
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            showFailureSnackbar()
        } catch (exception: SecurityException) {
            showFailureSnackbar()
        }
    }

    fun showFailureSnackbar() {
        // The snackbar is shown on the list view and skipped once the view is gone. -1 is
        // Snackbar.LENGTH_SHORT, and the snackbar is anchored to a view when SnackbarAnchors finds
        // one.
        val targetRecyclerView = recyclerView ?: return
        val snackbar =
            k38.make(
                targetRecyclerView,
                com.quanoro.tvsearch.R.string.reco_result_failed,
                -1,
            )
        val anchor = SnackbarAnchors.find(targetRecyclerView)

        if (anchor != null) {
            snackbar.setAnchorView(anchor)
        }

        Logger.log(snackbar)
        snackbar.show()
    }

    /** Opens the system details page of an app. */
    fun openAppDetails(packageName: String) = startPackageIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageName)

    /** Uninstalls one app through the system's uninstall screen. */
    fun requestUninstall(packageName: String) {
        // A single request shares the queue with a multi-uninstall, so it waits behind packages
        // already queued. Unless batchPackages is set, nothing is handed off when the queue
        // drains.
        pendingUninstalls.addLast(packageName)
        uninstallNext()
    }

    fun toggleSelection(packageName: String) {
        // Removes a name that is present and adds one that is missing. For example, {a} toggled
        // with b gives {a, b}, and toggling a then gives {b}. Removing the last name ends
        // selection mode.
        selectedPackages = if (packageName in selectedPackages) selectedPackages - packageName else selectedPackages + packageName
        refreshList()
    }

    /** A long press starts the selection with that app; false while a selection is already open. */
    fun startSelection(packageName: String): Boolean {
        if (selectedPackages.isNotEmpty()) return false
        // refreshList then shows the selection bar and rebinds the rows for the one-element set.
        selectedPackages = setOf(packageName)
        refreshList()
        return true
    }

    fun selectAll() {
        // Selects every loaded app, including those the search hides. With nothing loaded the set
        // is empty, so selection mode stays off.
        selectedPackages = appList.orEmpty().map { it.packageName }.toSet()
        refreshList()
    }

    fun clearSelection() {
        selectedPackages = DefaultMenuSet.INSTANCE
        refreshList()
    }

    /** Queues the selected apps for uninstalling one after another; the batch is recorded when the queue ends. */
    fun uninstallSelected() {
        // The batch and the queue follow the set's iteration order, and the selection itself is
        // left unchanged.
        batchPackages = selectedPackages.toList()
        pendingUninstalls.addAll(batchPackages)
        uninstallNext()
    }

    /** Back on the page closes an open selection first. */
    fun handleBackPress(): Boolean {
        if (selectedPackages.isEmpty()) return false
        clearSelection()
        return true
    }

    /** The uninstall screen closed: the next queued app follows. */
    override fun onPreferenceEvent(kind: Int, preference: androidx.preference.Preference?, value: Any?): Boolean {
        // The arguments are ignored, so every result, whether or not the app was removed, moves on
        // to the next package.
        uninstallNext()
        return true
    }

    /** An order was picked in the sort dialog. */
    override fun onDialogAccept(kind: Int, which: Int) {
        // which is a position in the label list built from SortOrder.entries, so it maps straight
        // back to an order. A list that is not loaded yet stays null, and the load will use the
        // new order.
        sortOrder = SortOrder.entries[which]
        appList = appList?.let(::sortedApps)
        refreshList()
    }

    /** Loads the launchable apps, other than this app's own family, in the current order. */
    override suspend fun onRefresh(kind: Int, argument: Any?) {
        // Stops when the fragment is detached.
        val context = context ?: return
        val pm = context.packageManager
        // Package queries and file sizes run on the IO dispatcher. An app with both a phone and a
        // TV launcher entry appears once, because distinctBy keeps the first entry per package.
        val apps = withContext(Dispatchers.IO) {
            (queryLauncherActivities(pm, Intent.CATEGORY_LAUNCHER) + queryLauncherActivities(pm, Intent.CATEGORY_LEANBACK_LAUNCHER))
                .map { it.activityInfo.applicationInfo }
                .distinctBy { it.packageName }
                .filterNot { isProtectedPackage(context.packageName, it.packageName) }
                .map { info ->
                    val updated = runCatching { pm.getPackageInfo(info.packageName, 0).lastUpdateTime }.getOrDefault(0L)
                    // An app whose package info cannot be read gets an update time of 0.
                    SortedAppItem(info.packageName, info.loadLabel(pm).toString(), appSize(info), updated)
                }
        }
        // Sorting and refreshing run back on the caller's context, after withContext returns.
        appList = sortedApps(apps)
        refreshList()
    }

    companion object {
        // Sums base and split APK sizes; null when any file size is unknown.
        @JvmStatic
        fun appSize(info: ApplicationInfo): Long? {
            // File.length() returns 0 for a missing file, so a zero base size gives null. For
            // example, a 40 MB base with splits of 5 and 3 MB gives 48 MB; one zero-length split
            // gives null, and no splits gives just the base.
            val apkSize = File(info.sourceDir).length()
            if (apkSize <= 0L) {
                return null
            }

            val splitSize =
                info.splitSourceDirs
                    ?.fold(0L) { total: Long, current: String ->
                        val fileLength = File(current).length()
                        if (fileLength <= 0L) {
                            // This return leaves appSize itself, not just the lambda, because fold
                            // is inline.
                            return null
                        }
                        total + fileLength
                    } ?: 0L

            return apkSize + splitSize
        }

        @JvmStatic
        fun isProtectedPackage(
            currentPackage: String,
            packageName: String,
        ): Boolean {
            // True for the running app's own package and for four fixed package names, so those
            // apps never appear in the list.
            return packageName == currentPackage ||
                packageName == "com.torlelio.superapp" ||
                packageName == "com.quanoro.care" ||
                packageName == "com.quanoro.care.plus" ||
                packageName == "com.quanoro.plus"
        }

        @JvmStatic
        fun queryLauncherActivities(
            packageManager: PackageManager,
            category: String,
        ): List<ResolveInfo> {
            // Asks for ACTION_MAIN activities in the given category, here CATEGORY_LAUNCHER or
            // CATEGORY_LEANBACK_LAUNCHER.
            val intent =
                Intent("android.intent.action.MAIN")
                    .addCategory(category)

            // From API level 33 the flags-object overload is used. Earlier levels pass int flags
            // of 0 to the overload that is deprecated from 33 on.
            return if (Build.VERSION.SDK_INT >= 33) {
                packageManager.queryIntentActivities(
                    intent,
                    ResolveInfoFlagsCompat.defaultFlags(),
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.queryIntentActivities(intent, 0)
            }
        }
    }
}
