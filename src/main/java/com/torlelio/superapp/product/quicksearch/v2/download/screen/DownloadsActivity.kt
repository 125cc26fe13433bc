/*
 * Shows the download list either for the public folder or, when a subclass makes isLockedScreen
 * return true, for a locked folder opened with a PIN or biometrics. onCreate checks feature flags,
 * builds the shell and views, creates two adapters (main list and search results), wires search
 * and menus, then picks the starting folder. refreshItems filters items by currentFolder and
 * decides which of the list, empty view, info card and auth view are visible; hideContent blanks
 * them all. lockedUnlocked, currentFolder and searchQuery are state shared by these methods;
 * FLAG_SECURE is set only while the locked folder is shown unlocked. On the locked screen, onPause
 * drops the unlock and onResume checks the lock state again and asks for authentication.
 */
package com.torlelio.superapp.product.quicksearch.v2.download.screen

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.quicksearch.v2.download.locked.LockedDownloadsActivity
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AcceptClickListener
import unnamed.ActivityFunctionReference
import unnamed.ActivityRunnable
import unnamed.ActivityTextWatcher
import unnamed.AnchorFinder
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppPreferences
import unnamed.AppShell
import com.google.android.material.snackbar.Snackbar as AppSnackbar
import unnamed.BiometricAuthPrompt
import androidx.biometric.BiometricManager as BiometricAvailability
import unnamed.BiometricCallback
import unnamed.BiometricPromptFactory
import unnamed.BottomBarItem
import unnamed.CancelClickListener
import unnamed.DefaultNavIconStyle
import unnamed.DeviceUtils
import unnamed.DismissClickListener
import unnamed.DownloadItem
import unnamed.DownloadsActivityAction
import unnamed.DownloadsAdapter
import unnamed.DownloadsBinding
import unnamed.DownloadsClickListener
import unnamed.DownloadsCollector
import unnamed.DownloadsItemAction
import unnamed.DownloadsKeyListener
import unnamed.DownloadsRefresh
import unnamed.DownloadsRepository
import unnamed.Entitlements
import unnamed.FadeTransition
import unnamed.FeatureKey
import unnamed.FlagReader
import unnamed.FolderType
import unnamed.HistoryDataSource
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.LoaderRegistry
import unnamed.LockStateHolder
import unnamed.LockedFolderFlags
import unnamed.MemoryCache
import unnamed.MotionInterpolators
import unnamed.NavIconStyle
import unnamed.PinCreateClickListener
import unnamed.PinVerifyClickListener
import unnamed.PremiumFeature
import unnamed.QuickSearchFlags
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.SearchHandler
import unnamed.AppShellSpec as ShellConfig
import unnamed.ShellKey
import unnamed.ShellKeys
import unnamed.SourceProvider
import unnamed.TaskHandle
import unnamed.ToolbarState
import unnamed.TransitionRunner
import unnamed.TvNavIconStyle
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.ViewTransition
import unnamed.VoiceFlag
import unnamed.WindowInsetsHelper

open class DownloadsActivity : BaseActivity() {

    /**
     * Created and attached in onCreate; detached and set to null in onDestroy.
     */
    var searchController: SearchController? = null
    /**
     * These three are assigned in onCreate only after both feature-flag checks pass, so when
     * onCreate finishes early they stay unset and nothing reachable then may read them.
     */
    lateinit var binding: DownloadsBinding
    lateinit var appShell: AppShell
    lateinit var searchBinding: SearchBinding
    /**
     * Both adapters come from createAdapter: this one feeds the main RecyclerView and the other
     * one feeds the search results list; onDestroy releases both through clearAdapter.
     */
    var downloadsAdapter: DownloadsAdapter? = null
    var searchResultsAdapter: DownloadsAdapter? = null
    var downloadsRepository: DownloadsRepository? = null
    /**
     * True only while the locked folder counts as unlocked; onPause resets it on the locked
     * screen, and switchFolder and refreshItems read it to decide between showing and hiding.
     */
    var lockedUnlocked = false
    var activeTask: TaskHandle? = null

    final override val uiMode: UiMode = UiMode.MODERN

    /**
     * Evaluated while the object is constructed, so a null AppHolder.application makes
     * construction itself fail with IllegalStateException.
     */
    val appId: String = AppIdProvider.from(
        checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." },
    )
    val activity: DownloadsActivity = this
    /**
     * All known downloads across every folder; refreshItems shows only those whose folder equals
     * currentFolder.
     */
    var items: List<DownloadItem> = emptyList()
    /**
     * Starts as PUBLIC and is changed only by switchFolder.
     */
    var currentFolder: FolderType = FolderType.PUBLIC

    /**
     * Both lazies build their value on first access; getLockState casts this one to
     * LockStateHolder and the next one is cast to DownloadsRefresh wherever it is run.
     */
    val authLazy: Lazy<Any?> = lazy(DownloadsActivityAction(this, 2))
    val refreshLazy: Lazy<Any?> = lazy(DownloadsActivityAction(this, 3))

    /**
     * refreshItems treats blank text, including whitespace only, the same as no query.
     */
    var searchQuery = ""
    val sourceProvider: SourceProvider

    init {
        checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
        // Assigned here because the property is a val declared without an initializer; the check
        // above runs again after the one in appId's initializer.
        sourceProvider = SourceProvider(27)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag value is cast to Boolean, so a flag holding any other type throws
        // ClassCastException.
        if (!(FlagReader.read(QuickSearchFlags.downloadsEnabled) as Boolean)) {
            finish()
            return
        }
        // The locked screen needs both the downloads flag above and the locked-folder flag.
        if (isLockedScreen() && !(FlagReader.read(LockedFolderFlags.enabled) as Boolean)) {
            finish()
            return
        }

        // The shell must exist first, because the screen layout is inflated into its content
        // container.
        appShell = inflateScreen(CONTENT_ROOT_KEY)
        val container = appShell.contentContainer()
        // Inflated with attachToRoot false so it takes layout params from the container, then
        // added explicitly.
        val root = layoutInflater.inflate(R.layout.v2_activity_quicksearch_downloads, container, false)
        container.addView(root)

        // Builds the exception that names the missing view by resource name.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Each lookup fails with NullPointerException when the view is absent, or with
        // ClassCastException when it has a different type.
        val infoCard = ViewFinder.findChildViewById(root, R.id.downloads_info_card) as GlassCardLayout?
            ?: throw missingView(R.id.downloads_info_card)
        val emptyView = ViewFinder.findChildViewById(root, R.id.empty_view) as LazyContentView?
            ?: throw missingView(R.id.empty_view)
        val lockedAuthButton = ViewFinder.findChildViewById(root, R.id.locked_auth_button) as Button?
            ?: throw missingView(R.id.locked_auth_button)
        val lockedAuthView = ViewFinder.findChildViewById(root, R.id.locked_auth_view) as LazyContentView?
            ?: throw missingView(R.id.locked_auth_view)
        val lockedEntry = ViewFinder.findChildViewById(root, R.id.locked_downloads_entry) as FrameLayout?
            ?: throw missingView(R.id.locked_downloads_entry)
        val premiumBadge = ViewFinder.findChildViewById(root, R.id.locked_downloads_premium_badge) as ImageView?
            ?: throw missingView(R.id.locked_downloads_premium_badge)
        val recyclerView = ViewFinder.findChildViewById(root, R.id.recycler_view) as RecyclerView?
            ?: throw missingView(R.id.recycler_view)
        binding = DownloadsBinding(
            infoCard,
            emptyView,
            lockedAuthButton,
            lockedAuthView,
            lockedEntry,
            premiumBadge,
            recyclerView,
            9,
        )
        // requireNotNull throws IllegalArgumentException if the shell has no search layout.
        searchBinding = SearchBinding.bind(requireNotNull(appShell.searchLayout()))

        // Insets are applied off TV only: on API 30 and up the top container and search bar get
        // top-only insets, while older versions get full insets on the root container.
        if (!DeviceUtils.isTelevision(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val mode = InsetMode.TOP_ONLY
                val shellTarget = InsetTarget(appShell.topContainer(), mode)
                WindowInsetsHelper.apply(shellTarget, InsetTarget(searchBinding.searchBarContainer, mode))
            } else {
                WindowInsetsHelper.apply(InsetTarget(appShell.rootContainer(), InsetMode.FULL))
            }
        }
        appShell.bindToolbar(this)

        // The title and later branches depend on isLockedScreen, so a subclass changes this
        // screen's behaviour through that single method.
        val title = getString(if (isLockedScreen()) R.string.locked_downloads_title else R.string.action_downloads)
        val navIcon: NavIconStyle =
            if (DeviceUtils.isTelevision(activity)) TvNavIconStyle else DefaultNavIconStyle
        appShell.setToolbarState(ToolbarState(title = title, navIcon = navIcon))
        downloadsRepository = DownloadsRepository.getInstance(activity)
        // Only the public screen's main adapter gets a HistoryDataSource; the locked screen and
        // the search adapter get null.
        downloadsAdapter = createAdapter(
            if (isLockedScreen()) null else HistoryDataSource(sourceProvider, FeatureKey.QUICK_SEARCH_DOWNLOADS),
            false,
        )
        searchResultsAdapter = createAdapter(null, true)

        (binding.recyclerView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = downloadsAdapter
            setHasFixedSize(true)
            itemAnimator = null
        }
        searchBinding.resultsList.adapter = searchResultsAdapter

        // The shell config is set before bindBottomBar so the bar is bound with this voice-search
        // item.
        appShell.setShellConfig(
            ShellConfig(
                bottomBarItems = listOf(
                    BottomBarItem(R.id.local_search_bottom_bar, FlagReader.read(VoiceFlag.enabled) as Boolean),
                ),
            ),
        )
        appShell.bindBottomBar(this)

        // attach runs as soon as the controller is built, before the TV key handling below is
        // added.
        searchController = SearchController(
            this,
            searchBinding.searchBar,
            searchBinding.searchView,
            SearchHandler.DOWNLOADS,
        ).also { it.attach() }
        if (DeviceUtils.isTelevision(this)) {
            searchBinding.searchBar.setOnKeyListener(DownloadsKeyListener(this, 7))
            searchBinding.searchBar.post(ActivityRunnable(this, 22))
        }
        searchBinding.emptyText.text = getString(R.string.downloads_empty)
        searchBinding.searchView.editText.addTextChangedListener(ActivityTextWatcher(this, 4))

        (refreshLazy.value as DownloadsRefresh).run()
        (binding.lockedEntry as FrameLayout).setOnClickListener(DownloadsClickListener(this, 1))
        (binding.lockedAuthButton as Button).setOnClickListener(DownloadsClickListener(this, 0))

        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = DownloadsCollector(this, null, 1))

        // If access is refused here, currentFolder stays PUBLIC and refreshItems is not called.
        // Otherwise switchFolder(LOCKED) runs with lockedUnlocked still false, so FLAG_SECURE is
        // cleared and refreshItems hides the content until an unlock.
        if (isLockedScreen()) {
            if (!getLockState().ensureAccess(true)) {
                return
            }
            switchFolder(FolderType.LOCKED)
            return
        }
        // With this extra the public screen only forwards: it starts the locked screen when the
        // flag and access allow it, and finishes either way.
        if (intent.getBooleanExtra("show_locked_downloads", false)) {
            if ((FlagReader.read(LockedFolderFlags.enabled) as Boolean) && getLockState().ensureAccess(false)) {
                startActivity(Intent(this, LockedDownloadsActivity::class.java), null)
            }
            finish()
            return
        }
        switchFolder(FolderType.PUBLIC)
    }

    /**
     * The key is consumed only when requestFocus succeeds. The target is the locked entry when
     * isShown, which also needs every ancestor visible, and otherwise the list. In every other
     * case the event goes to super.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // On TV, D-pad down from the search bar moves focus into the content
        if (DeviceUtils.isTelevision(this) && event.action == KeyEvent.ACTION_DOWN &&
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
            searchBinding.searchBar.hasFocus() &&
            (
                if ((binding.lockedEntry as FrameLayout).isShown) {
                    binding.lockedEntry as FrameLayout
                } else {
                    binding.recyclerView as RecyclerView
                }
                ).requestFocus()
        ) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * On TV the menu is cleared and false is returned, so no options menu is shown.
     */
    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (DeviceUtils.isTelevision(activity)) {
            menu.clear()
            return false
        }
        menuInflater.inflate(R.menu.v2_activity_quicksearch_downloads_menu, menu)
        return true
    }

    /**
     * Both clear actions are confirmed first: their action runs only from the positive button, and
     * cancel or dismiss does nothing.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val context: Context = activity
        return when (item.itemId) {
            R.id.action_clear_completed -> {
                val onConfirmed = DownloadsActivityAction(this, 4)
                AlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.clear_completed_downloads_title))
                    .setMessage(context.getString(R.string.clear_completed_downloads_msg))
                    .setCancelable(true)
                    .setNegativeButton(
                        context.getString(R.string.download_dialog_cancel),
                        DismissClickListener(2),
                    )
                    .setPositiveButton(
                        context.getString(R.string.download_dialog_yes),
                        AcceptClickListener(onConfirmed, 9),
                    ).show()
                true
            }
            R.id.action_clear_all -> {
                val onConfirmed = DownloadsActivityAction(this, 9)
                AlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.clear_all_downloads_title))
                    .setMessage(context.getString(R.string.clear_all_downloads_msg))
                    .setCancelable(true)
                    .setNegativeButton(
                        context.getString(R.string.download_dialog_cancel),
                        DismissClickListener(2),
                    )
                    .setPositiveButton(
                        context.getString(R.string.download_dialog_yes),
                        AcceptClickListener(onConfirmed, 9),
                    ).show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The secure flag is cleared and both adapters are released before super.onDestroy.
     */
    final override fun onDestroy() {
        searchController?.detach()
        searchController = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        downloadsAdapter?.let { clearAdapter(it) }
        downloadsAdapter = null
        searchResultsAdapter?.let { clearAdapter(it) }
        searchResultsAdapter = null
        super.onDestroy()
    }

    /**
     * Removes the adapter's listener from the shared LoaderRegistry and empties its image memory
     * cache under the cache's own lock, resetting size to 0 so it matches the empty map.
     */
    private fun clearAdapter(adapter: DownloadsAdapter) {
        LoaderRegistry.listeners.remove(adapter.loaderListener)
        val cache = adapter.imageLoader.memoryCache as MemoryCache
        synchronized(cache.lock) {
            (cache.entries as LinkedHashMap<*, *>).clear()
            cache.size = 0
        }
    }

    /**
     * On the locked screen, leaving the foreground drops the unlock and blanks the list, so the
     * private items never stay visible or unlocked while the activity is in the background. The
     * screenshot block stays until the next unlock decision, so the recents preview taken now
     * cannot show the list before it is redrawn blank.
     */
    final override fun onPause() {
        super.onPause()
        if (!isLockedScreen()) {
            return
        }
        lockedUnlocked = false
        hideContent()
    }

    /**
     * Non-locked screens return at once. On the locked screen the lock state is checked in order:
     * unavailable finishes the activity, not secured hides content and asks for setup, and secured
     * but not unlocked calls authenticate. Because onPause resets lockedUnlocked, every return to
     * the foreground asks again, and so does the first resume after onCreate.
     */
    final override fun onResume() {
        super.onResume()
        val x = getLockState()
        val lockedScreen = isLockedScreen()
        val unlocked = lockedUnlocked
        if (!lockedScreen) {
            return
        }
        // isAvailable is invoked and its result cast to Boolean.
        if (!(x.isAvailable.invoke() as Boolean)) {
            finish()
        } else if (!x.isSecured()) {
            if (isLockedScreen()) {
                lockedUnlocked = false
                hideContent()
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            x.requireSetup(true)
        } else if (!unlocked) {
            authenticate()
        }
    }

    /**
     * Open so a subclass can return true and turn this into the locked screen.
     */
    open fun isLockedScreen(): Boolean = false

    /**
     * The first call creates the lock state through authLazy.
     */
    fun getLockState(): LockStateHolder = authLazy.value as LockStateHolder

    /**
     * FLAG_SECURE is set only for LOCKED while lockedUnlocked is true; any other case clears it.
     * For example, switchFolder(LOCKED) before an unlock clears the flag, and refreshItems then
     * hides content on the locked screen.
     */
    fun switchFolder(folder: FolderType) {
        currentFolder = folder
        // Block screenshots while unlocked private downloads are shown
        if (folder == FolderType.LOCKED && lockedUnlocked) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        (refreshLazy.value as DownloadsRefresh).run()
        refreshItems()
    }

    fun createAdapter(
        downloadManager: HistoryDataSource?,
        isSearchFlag: Boolean,
    ): DownloadsAdapter {
        // The five reference callbacks and the two DownloadsItemAction callbacks go to the
        // adapter, which passes them on when a user acts on a row.
        val onOpenClick = ActivityFunctionReference(
            1, this, DownloadsActivity::class.java, "openDownloadedFile",
            "openDownloadedFile(Lcom/torlelio/superapp/product/quicksearch/download/model/DownloadItem;)V", 0,
            6,
        )
        val onCancelClick = ActivityFunctionReference(
            1, this, DownloadsActivity::class.java, "showCancelConfirmationDialog",
            "showCancelConfirmationDialog(Ljava/lang/String;)V", 0, 8,
        )
        val onDeleteClick = ActivityFunctionReference(
            1, this, DownloadsActivity::class.java, "showDeleteConfirmationDialog",
            "showDeleteConfirmationDialog(Ljava/lang/String;)V", 0, 10,
        )
        val onMoveToPrivateClick = ActivityFunctionReference(
            1, this, DownloadsActivity::class.java, "showMoveToLockedDialog",
            "showMoveToLockedDialog(Ljava/lang/String;)V", 0, 12,
        )
        val onMoveToDownloadsClick = ActivityFunctionReference(
            1, this, DownloadsActivity::class.java, "showMoveToPublicDialog",
            "showMoveToPublicDialog(Ljava/lang/String;)V", 0, 14,
        )
        val onPauseClick = DownloadsItemAction(this, 0)
        val onResumeClick = DownloadsItemAction(this, 1)
        return DownloadsAdapter(
            activity,
            this,
            onOpenClick,
            onPauseClick,
            onResumeClick,
            onCancelClick,
            onDeleteClick,
            onMoveToPrivateClick,
            onMoveToDownloadsClick,
            downloadManager,
            isSearchFlag,
        )
    }

    /**
     * The fade, 180 ms with the standard interpolator, is set up on the root before any visibility
     * change below.
     */
    fun refreshItems() {
        appShell.rootContainer()?.let { root ->
            val transition: ViewTransition = FadeTransition()
            transition.duration = 180L
            transition.interpolator = MotionInterpolators.standard
            TransitionRunner.beginDelayed(root, transition)
        }

        // A locked screen that is not unlocked never shows items, whatever the current folder.
        if (isLockedScreen() && !lockedUnlocked) {
            hideContent()
            return
        }
        // Example: with items A in PUBLIC and B in LOCKED and currentFolder LOCKED, only B is
        // submitted.
        val visibleItems = items.filter { it.folder == currentFolder }
        // The flag is true only on the public screen with a blank query in the PUBLIC folder; with
        // the query "abc" it is false.
        downloadsAdapter?.submitItems(
            visibleItems,
            !isLockedScreen() && searchQuery.isBlank() && currentFolder == FolderType.PUBLIC,
        )
        (binding.lockedAuthView as LazyContentView).visibility = View.GONE
        searchBinding.root.visibility = View.VISIBLE
        // With nothing to show, the empty view replaces the list and the info card is hidden.
        if (visibleItems.isEmpty()) {
            (binding.infoCard as GlassCardLayout).visibility = View.GONE
            (binding.emptyView as LazyContentView).visibility = View.VISIBLE
            (binding.recyclerView as RecyclerView).visibility = View.GONE
            return
        }
        (binding.infoCard as GlassCardLayout).visibility =
            if (currentFolder == FolderType.PUBLIC &&
                !Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        (binding.emptyView as LazyContentView).visibility = View.GONE
        (binding.recyclerView as RecyclerView).visibility = View.VISIBLE
    }

    /**
     * Empties the adapter as well as hiding the views, so no items stay in the list while hidden.
     * The auth view appears only on the locked screen when the lock state is secured.
     */
    fun hideContent() {
        downloadsAdapter?.submitItems(emptyList(), false)
        (binding.infoCard as GlassCardLayout).visibility = View.GONE
        (binding.recyclerView as RecyclerView).visibility = View.GONE
        (binding.emptyView as LazyContentView).visibility = View.GONE
        searchBinding.root.visibility = View.GONE
        (binding.lockedAuthView as LazyContentView).visibility =
            if (!isLockedScreen() || !getLockState().isSecured()) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * The order is: the flag check finishes the activity, refused access returns, an existing
     * unlock reopens the locked folder, a missing PIN opens the create dialog, enabled biometrics
     * off TV opens the prompt, and in all other cases the PIN dialog opens.
     */
    fun authenticate() {
        if (!(FlagReader.read(LockedFolderFlags.enabled) as Boolean)) {
            finish()
            return
        }
        if (!getLockState().ensureAccess(isLockedScreen())) {
            return
        }
        if (lockedUnlocked) {
            lockedUnlocked = true
            switchFolder(FolderType.LOCKED)
            return
        }
        (refreshLazy.value as DownloadsRefresh).run()
        // The default is an empty string and isBlank is used, so a PIN made only of whitespace
        // counts as no PIN.
        if (AppPreferences.getString("locked_downloads_pin", "").isBlank()) {
            // No PIN stored yet: ask the user to create one
            val onCancel = DownloadsActivityAction(this, 10)
            val onPinCreated = DownloadsActivityAction(this, 11)
            val onPinInvalid = DownloadsItemAction(this, 4)
            val pinField = AppHolder.createPinInput(activity)
            AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.locked_downloads_pin_create_title))
                .setMessage(activity.getString(R.string.locked_downloads_pin_create_msg))
                .setView(AppHolder.wrapDialogContent(activity, pinField))
                .setNegativeButton(
                    activity.getString(R.string.download_dialog_cancel),
                    CancelClickListener(onCancel, 13),
                )
                .setPositiveButton(
                    activity.getString(R.string.parental_control_ok),
                    PinCreateClickListener(pinField, onPinCreated, onPinInvalid, 2),
                ).show()
            return
        }
        // Biometrics are never offered on TV, and the preference defaults to off.
        if (!DeviceUtils.isTelevision(activity) &&
            AppPreferences.getBoolean("locked_downloads_enable_biometric", false)
        ) {
            val onSuccess = DownloadsActivityAction(this, 0)
            val onFallback = DownloadsActivityAction(this, 1)
            // 0 is BiometricManager's BIOMETRIC_SUCCESS; any other result runs the fallback action
            // directly. The prompt reports to its callback on the main executor.
            if (BiometricAvailability.from(applicationContext).canAuthenticate() == 0) {
                BiometricAuthPrompt(this, mainExecutor, BiometricCallback(onFallback, onSuccess, 0))
                    .authenticate(BiometricPromptFactory.createPromptInfo(this), null)
                return
            }
            onFallback.invoke()
            return
        }
        showPinDialog()
    }

    /**
     * The stored PIN is read once when the dialog is built and handed to the verify listener
     * together with the accept and reject actions.
     */
    fun showPinDialog() {
        val correctPin = AppPreferences.getString("locked_downloads_pin", "")
        val onCancel = DownloadsActivityAction(this, 6)
        val onPinAccepted = DownloadsActivityAction(this, 7)
        val onPinRejected = DownloadsActivityAction(this, 8)
        val pinField = AppHolder.createPinInput(activity)
        AlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.locked_downloads_title))
            .setView(AppHolder.wrapDialogContent(activity, pinField))
            .setNegativeButton(
                activity.getString(R.string.download_dialog_cancel),
                CancelClickListener(onCancel, 11),
            )
            .setPositiveButton(
                activity.getString(R.string.parental_control_ok),
                PinVerifyClickListener(pinField, correctPin, onPinAccepted, onPinRejected, 0),
            ).show()
    }

    fun showSnackbar(message: String) {
        // Throws NullPointerException if the shell has no root container.
        val container = appShell.rootContainer()!!
        val snackbar = AppSnackbar.make(container, message, 0)
        // An anchor is set only when one is found under the container.
        AnchorFinder.find(container)?.let { snackbar.setAnchorView(it) }
        AppShell.styleSnackbar(snackbar)
        snackbar.show()
    }

    companion object {
        @JvmField
        val CONTENT_ROOT_KEY: ShellKey = ShellKeys.forViewId(R.id.content_root)
    }
}
