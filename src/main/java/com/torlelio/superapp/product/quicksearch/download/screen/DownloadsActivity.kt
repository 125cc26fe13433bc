/*
 * Shows the downloads list, either the public one or, when a subclass overrides isLockedScreen, a
 * locked list opened by PIN or biometric check. onCreate checks feature flags, inflates the layout
 * into the app shell, binds the required views, builds a main and a search adapter, wires search,
 * clicks and a refresh coroutine, and then picks a visibility mode. allItems, visibilityMode,
 * searchQuery and isUnlocked are shared state: refreshList filters allItems by visibilityMode and
 * decides which views show, and hideContent empties the list. On the locked screen, onPause drops
 * the unlocked state and onResume asks for authentication or unlock again. onDestroy detaches both
 * adapters from the listener registry and clears their caches.
 */
package com.torlelio.superapp.product.quicksearch.download.screen

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.quicksearch.download.locked.LockedDownloadsActivity
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AcceptClickListener
import unnamed.ActionHandler
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BiometricAuthenticator
import unnamed.BiometricCallback
import unnamed.BiometricPromptFactory
import unnamed.BiometricSupport
import unnamed.BottomBarItem
import unnamed.CancelClickListener
import unnamed.ClickHandler
import unnamed.ConfirmClickListener
import unnamed.ControllerJob
import unnamed.CoroutineLauncher
import unnamed.CustomizationSource
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.DownloadItem
import unnamed.DownloadsAdapter
import unnamed.FadeTransition
import unnamed.FeatureFlag
import unnamed.FeatureFlags3
import unnamed.FeatureFlags4
import unnamed.FeatureHints
import unnamed.FeatureKey
import unnamed.FlagReader
import unnamed.FunctionReference
import unnamed.HintKey
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.JobHandle
import unnamed.KeyEventListener
import unnamed.LaunchHelper
import unnamed.LazyValue
import unnamed.LifecycleScope
import unnamed.ListSubscription
import unnamed.ListenerRegistry
import unnamed.LockController
import unnamed.MathUtils
import unnamed.PinInputListener
import unnamed.PostRunnable
import unnamed.RefreshCoroutine
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.SearchReset
import unnamed.SizedCache
import unnamed.Snackbar
import unnamed.TextWatcherAdapter
import unnamed.ToolbarState
import unnamed.TransitionManager
import unnamed.UiMode
import unnamed.UnlockListener
import unnamed.ViewCallback
import unnamed.ViewFinder
import unnamed.ViewIdFactory
import unnamed.VisibilityMode
import unnamed.WindowInsetsHelper

/**
 * Open so a subclass can override isLockedScreen; of the lifecycle overrides only onCreate stays
 * overridable, the others are final.
 */
open class DownloadsActivity : BaseActivity() {
    /**
     * Holds the seven required views found in onCreate, stored untyped, so each use casts to the
     * view class.
     */
    lateinit var viewBinding: ControllerJob
    lateinit var appShell: AppShell
    lateinit var searchBinding: SearchBinding
    /**
     * Both adapters are nullable because onDestroy sets them to null, which is why later calls go
     * through the safe-call operator.
     */
    var downloadsAdapter: DownloadsAdapter? = null
    var searchAdapter: DownloadsAdapter? = null
    lateinit var sessionHelper: LaunchHelper
    /**
     * Used only on the locked screen: onPause resets it, and setVisibilityMode sets FLAG_SECURE
     * only while it is true in LOCKED mode.
     */
    var isUnlocked: Boolean = false
    var pendingAction: JobHandle? = null
    var searchController: SearchController? = null

    /**
     * Returns false here; when an override returns true it changes the flag check, the title and
     * the adapter subscription, and gates content behind authentication.
     */
    open val isLockedScreen: Boolean
        get() = false

    final override val layoutMode: UiMode = UiMode.LEGACY

    /**
     * Computed at construction, so building the activity throws IllegalStateException if
     * AppHolder.application is still null.
     */
    val appDirectory: String = AppIdProvider.get(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )

    val selfActivity = this

    /**
     * Holds items of every visibility; refreshList submits only those whose visibility equals
     * visibilityMode.
     */
    var allItems: List<DownloadItem> = emptyList()

    var visibilityMode = VisibilityMode.PUBLIC

    val lockState: LockController by LazyValue(ActionHandler(this, 7.toByte()))

    val searchReset: SearchReset by LazyValue(ActionHandler(this, 8.toByte()))

    /**
     * A blank query is one of the three conditions for the second argument refreshList passes to
     * submit.
     */
    var searchQuery = ""

    /**
     * Fails with IllegalStateException when the application is missing, then builds the source
     * that the public screen's main adapter subscription uses.
     */
    val downloadsSource = run {
        AppHolder.application ?: error("Application runtime is not initialized yet.")
        CustomizationSource(27.toByte())
    }

    /**
     * Intercepts only DPAD_DOWN presses on TV while the search bar has focus; every other event
     * goes to default dispatch.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!DeviceUtils.isTv(this) || event.action != KeyEvent.ACTION_DOWN ||
            event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        if (!searchBinding.searchBar.hasFocus()) {
            return super.dispatchKeyEvent(event)
        }
        // Move focus from the search bar down to the locked entry when it is shown, else to the list
        val target: View = if ((viewBinding.lockedEntry as FrameLayout).isShown) {
            viewBinding.lockedEntry as FrameLayout
        } else {
            viewBinding.recyclerView as RecyclerView
        }
        // If the target refuses focus, the event falls back to default handling and is not
        // consumed.
        if (target.requestFocus()) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    companion object {
        /**
         * Created once with the companion object and passed to inflateScreen in every onCreate.
         */
        val contentRootKey = ViewIdFactory.create(R.id.content_root)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Returns before any view is bound; onDestroy reads only nullable fields and the window,
        // so it does not touch the unset lateinit fields after this early exit.
        if (!(FlagReader.read(FeatureFlags4.downloadsEnabled) as Boolean)) {
            finish()
            return
        }
        // The locked screen needs a second flag on top of the downloads flag.
        if (isLockedScreen && !(FlagReader.read(FeatureFlags3.lockedDownloadsEnabled) as Boolean)) {
            finish()
            return
        }
        appShell = inflateScreen(contentRootKey)
        val group: ViewGroup = appShell.contentContainer()
        // Inflated with attachToRoot false and then added by hand, so the layout params come from
        // the container while the root is returned as the view itself.
        val view = layoutInflater.inflate(R.layout.activity_quicksearch_downloads, group, false)
        group.addView(view)
        view as LinearLayout
        // Each required view is looked up once; a missing one throws NullPointerException naming
        // its resource, so a layout mismatch fails at startup and not at first use.
        val infoCard = ViewFinder.findChildViewById<CardView>(view, R.id.downloads_info_card)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.downloads_info_card)
            )
        val emptyView = ViewFinder.findChildViewById<LazyContentView>(view, R.id.empty_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.empty_view)
            )
        val lockedAuthButton = ViewFinder.findChildViewById<Button>(view, R.id.locked_auth_button)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.locked_auth_button)
            )
        val lockedAuthView = ViewFinder.findChildViewById<LazyContentView>(view, R.id.locked_auth_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.locked_auth_view)
            )
        val lockedEntry = ViewFinder.findChildViewById<FrameLayout>(view, R.id.locked_downloads_entry)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.locked_downloads_entry)
            )
        val premiumBadge = ViewFinder.findChildViewById<ImageView>(view, R.id.locked_downloads_premium_badge)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.locked_downloads_premium_badge)
            )
        val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, R.id.recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view)
            )
        viewBinding = ControllerJob(
            infoCard, emptyView, lockedAuthButton, lockedAuthView, lockedEntry, premiumBadge, recyclerView,
            1.toByte()
        )
        // requireNotNull throws IllegalArgumentException if the shell has no content view yet.
        searchBinding = SearchBinding.bind(requireNotNull(appShell.contentView()))
        val activity = selfActivity
        // Insets are applied only off TV: on API 30 and up the top inset goes to the shell target
        // and the search container separately, and on older releases full insets go to the root
        // container.
        if (!DeviceUtils.isTv(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.apply(
                    InsetsListener(appShell.insetTarget(), InsetMode.TOP_ONLY),
                    InsetsListener(searchBinding.searchContainer, InsetMode.TOP_ONLY)
                )
            } else {
                WindowInsetsHelper.apply(
                    InsetsListener(appShell.rootContainer(), InsetMode.FULL)
                )
            }
        }
        appShell.attach(this)
        appShell.setToolbar(
            ToolbarState(
                title = getString(
                    if (isLockedScreen) R.string.locked_downloads_title
                    else R.string.action_downloads
                ),
                navIcon = if (DeviceUtils.isTv(activity)) IconModern else IconDefault
            )
        )
        sessionHelper = LaunchHelper.from(activity)
        // Only the public screen's main adapter gets a subscription; the locked screen and the
        // search adapter get none, and only the search adapter has allowExpand set.
        downloadsAdapter = createAdapter(
            if (isLockedScreen) null else ListSubscription(downloadsSource, FeatureKey.QUICK_SEARCH_DOWNLOADS),
            false
        )
        searchAdapter = createAdapter(null, true)
        val recycler = viewBinding.recyclerView as RecyclerView
        recycler.setLayoutManager(LinearLayoutManager(recycler.getContext()))
        recycler.setAdapter(downloadsAdapter)
        recycler.setHasFixedSize(true)
        // With no item animator, submitted lists replace rows without change animations.
        recycler.setItemAnimator(null)
        val adapter2 = searchAdapter
        searchBinding.searchRecycler.setAdapter(adapter2)
        val appShell = appShell
        appShell.setBottomBar(
            AppShellSpec(
                bottomBar = listOf(
                    BottomBarItem(
                        R.id.local_search_bottom_bar,
                        FlagReader.read(FeatureFlag.quickAccessEnabled) as Boolean
                    )
                )
            )
        )
        appShell.register(this)
        // Started at once; onDestroy stops it and clears the reference.
        searchController = SearchController(
            this,
            searchBinding.searchBar,
            searchBinding.searchView
        ).also(SearchController::start)
        if (DeviceUtils.isTv(this)) {
            searchBinding.searchBar.setOnKeyListener(KeyEventListener(this, 8.toByte()))
            // post runs the runnable later from the view's message queue, after onCreate has
            // returned.
            searchBinding.searchBar.post(PostRunnable(this, 23.toByte()))
        }
        searchBinding.emptyText.setText(getString(R.string.downloads_empty))
        val editText: TextView = searchBinding.searchView.getEditText()
        editText.addTextChangedListener(
            TextWatcherAdapter(this, 5.toByte())
        )
        // Called here and again in setVisibilityMode and requestUnlock, so search state is reset
        // whenever the mode or lock state changes.
        searchReset.reset()
        (viewBinding.lockedEntry as FrameLayout).setOnClickListener(ClickHandler(this, 0.toByte()))
        (viewBinding.lockedAuthButton as Button).setOnClickListener(ClickHandler(this, 1.toByte()))
        // Launched before the mode is chosen, so it is already running when the branches below
        // return early.
        CoroutineLauncher.launch(
            LifecycleScope.of(lifecycle),
            null,
            null,
            RefreshCoroutine(this, null, 1.toByte()),
            3
        )
        // If verify fails, no mode is set. Otherwise LOCKED is set while isUnlocked is still
        // false, so FLAG_SECURE is cleared and refreshList hides content until onResume calls
        // requestUnlock.
        if (isLockedScreen) {
            if (!lockState.verify(true)) return
            setVisibilityMode(VisibilityMode.LOCKED)
            return
        }
        // The public screen opened with this extra never shows itself: it starts the locked screen
        // only when the flag is on and verify(false) passes, and finishes either way.
        if (intent.getBooleanExtra("show_locked_downloads", false)) {
            if (FlagReader.read(FeatureFlags3.lockedDownloadsEnabled) as Boolean && lockState.verify(false)) {
                startActivity(
                    Intent(
                        this,
                        LockedDownloadsActivity::class.java
                    ),
                    null
                )
            }
            finish()
            return
        }
        setVisibilityMode(VisibilityMode.PUBLIC)
    }

    /**
     * Stops search, clears FLAG_SECURE, and for each adapter removes its listener from the shared
     * registry, so that registry no longer holds the adapter that was built with this activity,
     * and then empties its cache.
     */
    final override fun onDestroy() {
        searchController?.stop()
        searchController = null
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE
        )
        val adapter = downloadsAdapter
        if (adapter != null) {
            ListenerRegistry.listeners.remove(adapter.listener)
            val cache = adapter.loader.cache as SizedCache
            // Entries and size are reset together under the cache's own lock, so code that also
            // locks on it never sees one changed without the other.
            synchronized(cache.lock) {
                (cache.entries as LinkedHashMap<*, *>).clear()
                cache.size = 0
            }
        }
        downloadsAdapter = null
        val adapter2 = searchAdapter
        if (adapter2 != null) {
            ListenerRegistry.listeners.remove(adapter2.listener)
            val cache = adapter2.loader.cache as SizedCache
            synchronized(cache.lock) {
                (cache.entries as LinkedHashMap<*, *>).clear()
                cache.size = 0
            }
        }
        searchAdapter = null
        super.onDestroy()
    }

    /**
     * On the locked screen every pause drops the unlocked state and empties the list, so the next
     * onResume finds isUnlocked false and asks for the PIN or biometric again. FLAG_SECURE stays
     * until then, so the recents preview taken now cannot show the list before it is redrawn.
     */
    final override fun onPause() {
        super.onPause()
        if (isLockedScreen) {
            isUnlocked = false
            hideContent()
        }
    }

    /**
     * Does nothing on the public screen. On the locked screen, an unavailable lock finishes the
     * activity, a missing authentication hides content, clears FLAG_SECURE and requests auth, and
     * an authenticated but not unlocked state calls requestUnlock.
     */
    final override fun onResume() {
        super.onResume()
        val lock = lockState
        val isLocked = isLockedScreen
        val unlocked = isUnlocked
        when {
            !isLocked -> Unit
            !lock.isAvailable() -> finish()
            !lock.isAuthenticated() -> {
                if (isLockedScreen) {
                    isUnlocked = false
                    hideContent()
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                }
                lock.requestAuth(true)
            }
            !unlocked -> requestUnlock()
        }
    }

    /**
     * On TV the menu is cleared and false is returned, so no options menu appears.
     */
    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (DeviceUtils.isTv(selfActivity)) {
            menu.clear()
            return false
        }
        menuInflater.inflate(R.menu.activity_quicksearch_downloads_menu, menu)
        return true
    }

    /**
     * Both clear actions only open a cancelable confirmation dialog; the work runs from the
     * positive button's handler, and returning true marks the item handled.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val context: Context = selfActivity
        when (item.itemId) {
            R.id.action_clear_all -> {
                val onConfirm = ActionHandler(this, 0.toByte())
                AlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.clear_all_downloads_title))
                    .setMessage(context.getString(R.string.clear_all_downloads_msg))
                    .setCancelable(true)
                    .setNegativeButton(
                        context.getString(R.string.download_dialog_cancel),
                        CancelClickListener(3.toByte())
                    )
                    .setPositiveButton(
                        context.getString(R.string.download_dialog_yes),
                        ConfirmClickListener(onConfirm, 10.toByte())
                    )
                    .show()
                return true
            }
            R.id.action_clear_completed -> {
                val onConfirm = ActionHandler(this, 3.toByte())
                AlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.clear_completed_downloads_title))
                    .setMessage(context.getString(R.string.clear_completed_downloads_msg))
                    .setCancelable(true)
                    .setNegativeButton(
                        context.getString(R.string.download_dialog_cancel),
                        CancelClickListener(3.toByte())
                    )
                    .setPositiveButton(
                        context.getString(R.string.download_dialog_yes),
                        ConfirmClickListener(onConfirm, 10.toByte())
                    )
                    .show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * FLAG_SECURE is set only in LOCKED mode while unlocked, for example LOCKED with isUnlocked
     * false clears it, and PUBLIC always clears it. Search is then reset and the list redrawn.
     */
    fun setVisibilityMode(mode: VisibilityMode) {
        visibilityMode = mode
        if (mode == VisibilityMode.LOCKED && isUnlocked) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        searchReset.reset()
        refreshList()
    }

    /**
     * The 180 ms fade starts before any visibility change, so the changes below animate. With five
     * items of which two are LOCKED and mode PUBLIC, three items are submitted and the list shows.
     */
    fun refreshList() {
        val rootContainer = appShell.rootContainer()
        if (rootContainer != null) {
            val fadeTransition = FadeTransition()
            fadeTransition.duration = 180L
            TransitionManager.beginDelayedTransition(rootContainer, fadeTransition)
        }
        // A locked screen that is not unlocked never gets its items submitted; hideContent leaves
        // the list empty.
        if (isLockedScreen && !isUnlocked) {
            hideContent()
            return
        }
        val filtered = ArrayList<DownloadItem>()
        for (item in allItems) {
            if (item.visibility == visibilityMode) {
                filtered.add(item)
            }
        }
        // The second argument is true only on the public screen, in PUBLIC mode, with a blank
        // search query.
        downloadsAdapter?.submit(
            filtered,
            !isLockedScreen && searchQuery.isBlank() && visibilityMode == VisibilityMode.PUBLIC
        )
        (viewBinding.emptyView as LazyContentView).visibility = View.GONE
        searchBinding.searchRoot.setVisibility(
            View.VISIBLE
        )
        // An empty filter result shows lockedAuthView in place of the list and hides the info
        // card.
        if (filtered.isEmpty()) {
            (viewBinding.infoCard as CardView).visibility = View.GONE
            (viewBinding.lockedAuthView as LazyContentView).visibility = View.VISIBLE
            (viewBinding.recyclerView as RecyclerView).visibility = View.GONE
            return
        }
        (viewBinding.infoCard as CardView).visibility =
            if (visibilityMode == VisibilityMode.PUBLIC &&
                !FeatureHints.instance.dismissed.contains(HintKey.LOCKED_FOLDER)
            ) View.VISIBLE else View.GONE
        (viewBinding.lockedAuthView as LazyContentView).visibility = View.GONE
        (viewBinding.recyclerView as RecyclerView).visibility = View.VISIBLE
    }

    /**
     * Submits an empty list and hides the list, info card, lockedAuthView and search; emptyView
     * shows only on the locked screen once the lock is authenticated.
     */
    fun hideContent() {
        downloadsAdapter?.submit(emptyList(), false)
        (viewBinding.infoCard as CardView).visibility = View.GONE
        (viewBinding.recyclerView as RecyclerView).visibility = View.GONE
        (viewBinding.lockedAuthView as LazyContentView).visibility = View.GONE
        searchBinding.searchRoot.setVisibility(
            View.GONE
        )
        (viewBinding.emptyView as LazyContentView).visibility =
            if (!isLockedScreen || !lockState.isAuthenticated()) View.GONE else View.VISIBLE
    }

    /**
     * Order of checks: flag off finishes, failed verify stops, an unlocked state goes straight to
     * LOCKED mode, no saved PIN opens the create dialog, enabled biometrics off TV try the prompt,
     * and otherwise the PIN prompt opens.
     */
    fun requestUnlock() {
        if (!(FlagReader.read(FeatureFlags3.lockedDownloadsEnabled) as Boolean)) {
            finish()
            return
        }
        if (!lockState.verify(isLockedScreen)) return
        if (isUnlocked) {
            isUnlocked = true
            setVisibilityMode(VisibilityMode.LOCKED)
            return
        }
        searchReset.reset()
        val activity = selfActivity
        // No PIN saved yet: ask the user to create one
        if (Defaults.getString("locked_downloads_pin", "").isBlank()) {
            val onCancel = ActionHandler(this, 1.toByte())
            val onPinCreated = ActionHandler(this, 2.toByte())
            val onInvalidPin = ViewCallback(this, 0.toByte())
            // The same input factory and wrapper are used by showPinPrompt, and the input is
            // handed to the positive listener so it can read the typed PIN.
            val input: TextInputEditText = AppShell.createSearchInput(activity)
            AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.locked_downloads_pin_create_title))
                .setMessage(activity.getString(R.string.locked_downloads_pin_create_msg))
                .setView(AppShell.wrapInput(activity, input))
                .setNegativeButton(
                    activity.getString(R.string.download_dialog_cancel),
                    AcceptClickListener(onCancel, 14.toByte())
                )
                .setPositiveButton(
                    activity.getString(R.string.parental_control_ok),
                    PinInputListener(input, onPinCreated, onInvalidPin, 3.toByte())
                )
                .show()
            return
        }
        // The biometric setting is read only off TV, so a TV always falls through to the PIN
        // prompt.
        if (!DeviceUtils.isTv(activity) &&
            Defaults.getBoolean("locked_downloads_enable_biometric", false)
        ) {
            val onSuccess = ActionHandler(this, 4.toByte())
            val onFailure = ActionHandler(this, 5.toByte())
            // The prompt opens only when canAuthenticate returns 0; any other value calls the
            // failure handler directly without showing a prompt.
            if (BiometricSupport.from(applicationContext).canAuthenticate() == 0) {
                BiometricAuthenticator(this, mainExecutor, BiometricCallback(onFailure, onSuccess, 1.toByte()))
                    .authenticate(BiometricPromptFactory.promptInfo(this), null)
                return
            }
            onFailure.invoke()
            return
        }
        showPinPrompt()
    }

    /**
     * The saved PIN is read once when the dialog is built and given to UnlockListener with the
     * unlock and wrong-PIN handlers, so a PIN saved after the dialog opens is not compared.
     */
    fun showPinPrompt() {
        val savedPin = Defaults.getString("locked_downloads_pin", "")
        val onCancel = ActionHandler(this, 9.toByte())
        val onUnlocked = ActionHandler(this, 10.toByte())
        val onWrongPin = ActionHandler(this, 11.toByte())
        val activity = selfActivity
        val input: TextInputEditText = AppShell.createSearchInput(activity)
        AlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.locked_downloads_title))
            .setView(AppShell.wrapInput(activity, input))
            .setNegativeButton(
                activity.getString(R.string.download_dialog_cancel),
                AcceptClickListener(onCancel, 12.toByte())
            )
            .setPositiveButton(
                activity.getString(R.string.parental_control_ok),
                UnlockListener(input, savedPin, onUnlocked, onWrongPin, 1.toByte())
            )
            .show()
    }

    /**
     * Each FunctionReference names a member method with its JVM signature string, so renaming one
     * of those methods or changing its parameter type also needs the matching strings changed.
     */
    fun createAdapter(
        subscription: ListSubscription?,
        allowExpand: Boolean
    ): DownloadsAdapter = DownloadsAdapter(
        selfActivity,
        this,
        FunctionReference(1, this, DownloadsActivity::class.java, "openDownloadedFile", "openDownloadedFile(Lcom/torlelio/superapp/product/quicksearch/download/model/DownloadItem;)V", 0, 7.toByte()),
        ViewCallback(this, 1.toByte()),
        ViewCallback(this, 4.toByte()),
        FunctionReference(1, this, DownloadsActivity::class.java, "showCancelConfirmationDialog", "showCancelConfirmationDialog(Ljava/lang/String;)V", 0, 9.toByte()),
        FunctionReference(1, this, DownloadsActivity::class.java, "showDeleteConfirmationDialog", "showDeleteConfirmationDialog(Ljava/lang/String;)V", 0, 11.toByte()),
        FunctionReference(1, this, DownloadsActivity::class.java, "showMoveToLockedDialog", "showMoveToLockedDialog(Ljava/lang/String;)V", 0, 13.toByte()),
        FunctionReference(1, this, DownloadsActivity::class.java, "showMoveToPublicDialog", "showMoveToPublicDialog(Ljava/lang/String;)V", 0, 15.toByte()),
        subscription,
        allowExpand
    )

    /**
     * The !! throws if the shell has no root container, unlike refreshList, which checks for null;
     * the snackbar is anchored only when findRootView returns a view.
     */
    fun showSnackbar(message: String) {
        val rootContainer = appShell.rootContainer()!!
        val snackbar = Snackbar.make(
            null,
            rootContainer,
            message,
            0
        )
        val anchor = MathUtils.findRootView(rootContainer)
        if (anchor != null) {
            snackbar.setAnchorView(anchor)
        }
        snackbar.show()
    }

}
