/*
 * Hosts a file manager screen behind a biometric lock. onCreate builds an app shell for
 * television, rail or phone layouts and wires search, navigation, paste buttons and insets, then
 * either locks or unlocks. lockForBiometric secures the window, collapses search and shows an
 * overlay whose button runs checkSecurityStatus. A prompt result carrying a cipher leads to
 * resetToHome and restoreChrome, which bring the bars back and replay saved search text. The
 * fields hasLoaded, isLaunching and stateFlag are shared by the lifecycle callbacks to decide what
 * runs on start, pause, resume and save.
 */
package com.torlelio.superapp.product.filemanager.v2

import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.storage.StorageManager
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.BottomNavigationView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ExtendedFloatingActionButton
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.ActiveCategory
import unnamed.AnimationSettings
import unnamed.AppBarController
import unnamed.AppShell
import unnamed.ShellFactory as AppShellInflater
import unnamed.ShellConfig as AppShellSpec
import unnamed.AppUtils
import unnamed.BackCallback
import unnamed.BiometricPromptFactory
import unnamed.BottomBarItem
import unnamed.CategoryItem
import unnamed.CategoryLoadTask
import unnamed.CategoryRegistry
import unnamed.CipherKeyLoader
import unnamed.CryptoSuccess
import unnamed.DeviceUtils
import unnamed.DockMorphCallback
import unnamed.DualPaneIcon
import unnamed.EditorActionListener
import unnamed.FeatureFlag
import unnamed.FileManagerViewModel
import unnamed.FlagReader
import unnamed.FileManagerLockManager
import unnamed.FlagRegistry
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.IntentLauncher
import unnamed.InsetTarget
import unnamed.ItemId
import unnamed.LayoutSpec
import unnamed.NavEntry
import unnamed.NavEntryProvider
import unnamed.ViewUtils as NavigationViews
import unnamed.ObservableFlag
import unnamed.PaneHolderBinding
import unnamed.PasteBarReveal
import unnamed.PasteFabController
import unnamed.PasteTransition
import unnamed.PreDrawActions
import unnamed.ScrollPolicy
import unnamed.SearchAdapter
import unnamed.SearchBarFocus
import unnamed.SearchBarState
import unnamed.SearchDockMorph
import unnamed.SearchHandler
import unnamed.SearchResultDiff
import unnamed.SearchScroller
import unnamed.SearchStateEnum
import unnamed.SearchSuggestions
import unnamed.SearchWidgets
import unnamed.SessionRepository as SessionRepositoryProvider
import unnamed.SessionSource
import unnamed.AppShellSpec as ShellConfig
import unnamed.ShellOrientation
import unnamed.SideEnum
import unnamed.SnackbarAnchors
import unnamed.SnackbarStyle
import unnamed.SpeechListener
import unnamed.StorageChangeReceiver
import unnamed.SystemBars
import unnamed.TextWatcherAdapter
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.TvFocusHandler
import unnamed.UiMode
import unnamed.ViewCompat35
import unnamed.ViewPlacement
import unnamed.ViewVisibility
import unnamed.WindowInsetsHelper

/**
 * Acts as the navigation entry provider for its base class, building entries from the category
 * registry, and routes nav item selections to category selection.
 */
class FileManagerActivity :
        BaseNavigationActivity(), NavEntryProvider {

    /**
     * Assigned in onCreate only after every required view is found, and before the first
     * findShellView call. If onCreate finishes early it stays unset, and findShellView, pasteBar,
     * searchView and the bar accessors would throw.
     */
    lateinit var appShell: AppShell

    /**
     * Built lazily by updatePasteVisibility and kept for later calls.
     */
    var pasteFabController: PasteFabController? = null
    /**
     * The cancel button the cached controller was built with; compared by identity so a new button
     * view forces a new controller.
     */
    var pasteCancelButton: ExtendedFloatingActionButton? = null
    /**
     * When set, updatePasteVisibility cancels its animator and, from API 35, resets its view
     * before changing the paste bar.
     */
    var pasteTransition: PasteTransition? = null

    /**
     * Assigned in onCreate; the options menu callbacks read it, so onCreateOptionsMenu returns
     * early while the activity is finishing.
     */
    lateinit var toolbarManager: ToolbarManager
    /**
     * Null until onCreate creates it, so updateTitle calls made before that do nothing.
     */
    var appBarController: AppBarController? = null

    /**
     * Holds search state to replay after unlock: the saved-instance bundle from onCreate, or a
     * fresh bundle captured in onPause. restoreChrome reads it once and then clears it.
     */
    var pendingState: Bundle? = null

    /**
     * Set to true only at the end of a complete onCreate. onStart, onStop, onPause and onResume
     * check it, so nothing touches the shell after an early finish.
     */
    var hasLoaded = false

    /**
     * Started in onResume and cancelled in onPause, so at most one category load runs per resumed
     * period.
     */
    var resumeJob: Job? = null

    val activity = this
    /**
     * Null before onCreate wires search and after onDestroy; lockForBiometric and restoreChrome
     * skip search work while it is null.
     */
    var searchWidgets: SearchWidgets? = null
    /**
     * Same lifetime as searchWidgets; released and cleared in onDestroy.
     */
    var searchBarState: SearchBarState? = null
    var searchHandler: SearchHandler? = null
    override val uiStyle = UiMode.MODERN

    /**
     * The registry is created on first use. It gets a lambda that returns the view model, so it
     * reads the view model when it calls the lambda, not when it is built.
     */
    val categoryRegistry =
        lazy {
            CategoryRegistry(activity) {
                fileViewModel()
            }
        }

    /**
     * A Lazy built with FileManagerViewModel.Factory; fileViewModel reads its value.
     */
    val viewModel =
        viewModels<FileManagerViewModel> { FileManagerViewModel.Factory }

    /**
     * True until resetToHome runs. While true, onPause re-locks, onSaveInstanceState writes
     * nothing, and restoreChrome keeps the secure window flag.
     */
    var isLaunching = true

    /**
     * Registered in onStart and unregistered in onStop, both only when hasLoaded is true, so the
     * two calls stay paired.
     */
    val storageReceiver = StorageChangeReceiver(this)

    /**
     * False while locked and true once restoreChrome has finished. onPause reads it to decide
     * whether the current search state is worth capturing.
     */
    val stateFlag = ObservableFlag(false)
    /**
     * Refers to the same flag instance, not a copy.
     */
    val stateFlagRef = stateFlag

    val showBottomBar = true

    val showAppBar = true

    fun fileViewModel(): FileManagerViewModel =
        viewModel.value

    /**
     * checkNotNull throws IllegalStateException when the id is not in the shell, so this is used
     * for views the layout must contain. Optional views go through appShell.findView and nullable
     * accessors instead.
     */
    fun findShellView(id: Int): View {
        return checkNotNull(appShell.findView(id))
    }

    /**
     * Returns true when the destination is already current or navigation succeeded. Returns false
     * when the activity cannot navigate or navigate threw.
     */
    fun navigateTopLevel(
        navController: NavController,
        id: Int,
    ): Boolean {
        // Fragment transactions after state is saved throw IllegalStateException, so navigation is
        // skipped with false once the activity is finishing, destroyed or has saved its state.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) {
            return false
        }

        val current = navController.currentDestination
        // Reselecting the current destination reports success without a second navigation or
        // animation.
        if (current != null && current.id == id) {
            return true
        }

        // runCatching turns any exception from navigate, such as an id missing from the graph,
        // into a logged warning and a false result.
        return runCatching {
            navController.navigate(
                id,
                null,
                navOptions {
                    // These options together keep one back stack per top-level destination.
                    // Switching pops everything above the start destination and saves that stack,
                    // then restores the target's saved stack if it has one. With singleTop, a
                    // second copy of the target is not stacked.
                    launchSingleTop = true
                    restoreState = true
                    popUpTo(
                        navController.graph.startDestinationId
                    ) {
                        saveState = true
                    }

                    // The same fade is used for forward and pop transitions.
                    anim {
                        enter = R.anim.nextui_nav_fade_enter
                        exit = R.anim.nextui_nav_fade_exit
                        popEnter = R.anim.nextui_nav_fade_enter
                        popExit = R.anim.nextui_nav_fade_exit
                    }
                },
                null,
            )
        }.onFailure { error ->
            Log.w(
                "FileManagerActivity",
                "navigateTopLevel: destination=$id skipped",
                error,
            )
        }.isSuccess
    }

    /**
     * Unlocks the activity, resets the home state
     * in the view model and restores the chrome.
     */
    fun resetToHome() {
        // This is cleared before restoreChrome so that the secure window flag is removed there.
        // From now on onSaveInstanceState writes state and onPause no longer re-locks.
        isLaunching = false

        val vm = fileViewModel()
        // The reset is launched in the view model's scope, and restoreChrome below does not wait
        // for it to finish.
        vm.viewModelScope.launch { vm.resetToHomeSilently() }

        restoreChrome()
    }

    /**
     * Updates the app bar title and icon based on
     * current layout state and app context.
     */
    fun updateTitle(
        isHome: Boolean,
    ) {
        // Tablets always get IconDefault. Example: on a phone with both panes present and home not
        // shown, the dual-pane icon wins even when the app id equals SUPERAPP_PACKAGE.
        val tablet = DeviceUtils.isTablet(activity)
        val icon =
            when {
                isDualPane() && !isHome && !tablet -> DualPaneIcon
                AppUtils.appId(activity) == SUPERAPP_PACKAGE && !tablet -> IconSuperApp
                else -> IconDefault
            }

        // The title is always the app name; only the icon varies.
        appBarController?.apply(
            ToolbarState(
                title = activity.getString(R.string.filemanager_app_name),
                icon = icon,
            ),
        )
    }

    private fun showErrorAndReset(
        messageId: Int,
        resetAfter: Boolean,
    ) {
        // The snackbar is attached to the shell's content view.
        val group = appShell.contentView()
        val snackbar = Snackbar.make(group, messageId, Snackbar.LENGTH_LONG)
        // The snackbar is anchored to the view SnackbarAnchors finds; when none is found it keeps
        // the default position.
        val anchor = SnackbarAnchors.find(group)
        if (anchor != null) {
            snackbar.anchorView = anchor
        }
        SnackbarStyle.style(snackbar)
        snackbar.show()

        // With resetAfter set, the error also unlocks through resetToHome; otherwise the biometric
        // overlay stays up.
        if (resetAfter) {
            resetToHome()
        }
    }

    /**
     * Checks biometric availability and starts the
     * biometric prompt before allowing access to the file manager.
     */
    fun checkSecurityStatus() {
        // The no-argument canAuthenticate checks the default authenticator set, and the result
        // picks one of the branches below.
        val status =
            BiometricManager.from(applicationContext)
                .canAuthenticate()

        // Unsupported, missing or unavailable hardware, and no enrolled biometrics all show an
        // error and unlock. An unknown status and a required security update show an error and
        // stay locked. Any other code matches no branch and nothing happens.
        when (status) {
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                showErrorAndReset(R.string.prompt_error_unsupported, true)
            }

            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
                showErrorAndReset(R.string.prompt_error_unkown, false)
            }

            BiometricManager.BIOMETRIC_SUCCESS -> {
                // Only a CryptoSuccess result yields a cipher; any other loader result leaves it
                // null.
                val cipher =
                    (
                        CipherKeyLoader
                            .load(activity.getString(R.string.secret_key_name))
                            as? CryptoSuccess
                    )
                        ?.cipher

                // encryptAndStoreServerToken is registered as the success callback, so a
                // successful prompt reaches resetToHome through it.
                val authFactory =
                    BiometricPromptFactory.create(
                        activity,
                        ::encryptAndStoreServerToken,
                    )

                val info = BiometricPromptFactory.promptInfo(activity)

                // Without a cipher no prompt is shown and the overlay stays, so the user can retry
                // with the overlay button.
                if (cipher == null) {
                    showErrorAndReset(R.string.prompt_error_unkown, false)
                    return
                }

                // Wrapping the cipher in a CryptoObject ties the prompt to it, so the
                // authentication result carries it back for the check in
                // encryptAndStoreServerToken.
                authFactory.authenticate(info, BiometricPrompt.CryptoObject(cipher))
            }

            // Temporarily unavailable and absent hardware share one message and both unlock.
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
            -> {
                showErrorAndReset(R.string.prompt_error_nohardware, true)
            }

            // No enrolled biometrics shows the generic message and unlocks.
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                showErrorAndReset(R.string.prompt_error_unkown, true)
            }

            // A required security update shows its own message and stays locked.
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                showErrorAndReset(R.string.prompt_error_securityupdate, false)
            }
        }
    }

    fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        // Unlocks only when the result carries the cipher the prompt was given.
        if (authResult.cryptoObject?.cipher != null) resetToHome()
    }

    /** Opens the system screen that clears the cached files of apps (Android 11 and later). */
    fun clearCache() {
        IntentLauncher.tryStart(this, Intent(StorageManager.ACTION_CLEAR_APP_CACHE))
    }

    /**
     * Undoes restoreChrome step by step and then shows the biometric overlay.
     */
    fun lockForBiometric() {
        // FLAG_SECURE blocks screenshots and hides the window content in the recent apps preview
        // while locked.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )

        // With the flag false, a later onPause skips capturing search state, so state captured
        // before the lock is not overwritten by the cleared search.
        stateFlag.set(false)

        // Search is fully reset: pending work and voice input are cancelled, the dialog is
        // dropped, the query is cleared, the results are emptied and the view is hidden.
        val sw = searchWidgets
        if (sw != null) {
            sw.job?.cancel()
            sw.speechRecognizer?.cancel()
            sw.dialog?.dismiss()
            sw.dialog = null
            sw.input().text?.clear()
            sw.adapter?.let { adapter ->
                adapter.submit(adapter.filter(emptyList()))
            }
            sw.searchView.hide()
        }

        val sbs = searchBarState
        if (sbs != null) {
            // The running animator is cancelled first so it cannot move the bar away from the
            // collapsed state set next.
            sbs.animator?.cancel()
            sbs.state.mode = SearchStateEnum.COLLAPSED
            sbs.onExpandedChanged(false)
            sbs.setProgress(0f)
        }

        // This is the same area list restoreChrome builds, but with the flag set to false.
        val appBarAreas =
            listOf(
                BottomBarItem(R.id.appbar, false),
            )

        // The bottom bar is listed only when that view exists in the shell; the app bar is always
        // listed.
        val areas =
            (
                if (bottomBarView() != null) {
                    listOf(BottomBarItem(R.id.bottom_bar, false))
                } else {
                    emptyList()
                }
            ) + appBarAreas

        appShell.applySpec(
            ShellConfig(
                bottomBarItems = areas,
            ),
        )

        // The paste bar is hidden directly, with no spring animation; restoreChrome brings it back
        // through updatePasteVisibility.
        pasteBar().isVisible = false

        val biometricOverlay =
            findShellView(R.id.biometric_login) as RelativeLayout

        biometricOverlay.apply {
            isVisible = true

            // On tablets the unlock button takes focus so key and remote navigation land on it.
            if (DeviceUtils.isTablet(activity)) {
                (findShellView(R.id.biometric_login_btn) as Button)
                    .requestFocus()
            }
        }
    }

    /**
     * Used as the search widgets' onOpenPath callback. It points the left pane at the path and
     * leaves home. If the storage destination is already current, navigateTopLevel returns without
     * navigating, but the view model changes still apply.
     */
    fun showBiometric(path: String) {
        fileViewModel().setLeftPath(
            path,
            SideEnum.LEFT,
        )

        fileViewModel().setHome(false)

        navigateTopLevel(
            mainNavController(),
            R.id.storageFragment,
        )
    }

    /**
     * Reverses lockForBiometric and replays any search that pendingState holds.
     */
    fun restoreChrome() {
        // When called through resetToHome, isLaunching is already false here, so the secure flag
        // is cleared.
        if (!isLaunching) {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        }

        (findShellView(R.id.biometric_login) as RelativeLayout)
            .isVisible = false

        val appBarAreas =
            listOf(
                BottomBarItem(R.id.appbar, true),
            )

        val areas =
            (
                if (bottomBarView() != null) {
                    listOf(
                        BottomBarItem(
                            R.id.bottom_bar,
                            true,
                        ),
                    )
                } else {
                    emptyList()
                }
            ) + appBarAreas

        appShell.applySpec(
            ShellConfig(
                bottomBarItems = areas,
            ),
        )

        // The lock hid the paste bar without animation, so its visibility is recomputed from the
        // view model.
        updatePasteVisibility()

        // Search is reopened only when the bundle marks it open. A missing query becomes empty
        // text. The cursor is clamped to the restored text: a saved cursor of 12 with the query
        // "docs" becomes 4, and a negative value becomes 0.
        searchWidgets?.let { sw ->
            pendingState?.let { bundle ->
                if (bundle.getBoolean(STATE_SEARCH_OPEN)) {
                    sw.input()
                        .setText(
                            bundle.getString(
                                STATE_SEARCH_QUERY,
                            ) ?: "",
                        )

                    sw.input()
                        .setSelection(
                            bundle.getInt(
                                STATE_SEARCH_CURSOR,
                            ).coerceIn(
                                0,
                                sw.input().length(),
                            ),
                        )

                    sw.searchView.show()
                }
            }
        }

        // Cleared so a later restoreChrome cannot replay the same search again.
        pendingState = null

        // From now on onPause captures search state before re-locking.
        stateFlag.set(true)
    }

    /**
     * Syncs the paste bar and its two buttons with the view model's pasteVisible value, animating
     * the buttons through a spring controller.
     */
    fun updatePasteVisibility() {
        // A null or non-Boolean value counts as hidden.
        val visible =
            fileViewModel()
                .pasteVisible.value as? Boolean ?: false

        // When the bar already matches, it is set again without animation. Example: visible is
        // true and the bar is VISIBLE. A bar that is INVISIBLE or GONE counts as hidden, so a
        // false value with a GONE bar also returns here.
        if (visible == (pasteBar().visibility == View.VISIBLE)) {
            ViewVisibility.setShown(pasteBar(), visible)
            return
        }

        val pasteButton = findShellView(R.id.fab_paste) as ExtendedFloatingActionButton
        val cancelButton = findShellView(R.id.fab_cancel_paste) as ExtendedFloatingActionButton

        // Reuse the controller only while it still drives the current cancel button
        var controller = pasteFabController
        // A new controller is built on first use, or when the cancel button view has changed.
        if (controller == null || pasteCancelButton != cancelButton) {
            controller = PasteFabController(cancelButton, pasteButton)
            pasteFabController = controller
            pasteCancelButton = cancelButton
        }

        // A pending transition is stopped before a new one starts, so two animations never drive
        // the same view.
        val transition = pasteTransition
        if (transition != null) {
            transition.animator?.cancel()
            if (Build.VERSION.SDK_INT >= 35) {
                ViewCompat35.reset(transition.view)
            }
        }

        // Hiding drives the spring toward 1; showing snaps it to 0.
        if (!visible) {
            val spring = controller.spring
            // Nothing is started when the spring is already at rest on 1 and no animation is
            // running.
            if (spring.target != 1f || controller.running || spring.current.value != 1f) {
                spring.animateTo(1f)
                // The change is animated only when app and system animation settings allow it and
                // the button is attached. Otherwise it jumps straight to the end.
                if (!AnimationSettings.disabled &&
                    AnimationSettings.enabled.value as Boolean &&
                    ValueAnimator.areAnimatorsEnabled() &&
                    controller.view.isAttachedToWindow
                ) {
                    controller.startTime = SystemClock.uptimeMillis()
                    // The frame callback is posted only once; if it is already running, only
                    // startTime is refreshed.
                    if (!controller.running) {
                        controller.running = true
                        controller.view.postOnAnimation(controller.frameCallback)
                    }
                } else {
                    // Without animation, the spring is snapped to 1 and the final progress is
                    // applied and finished in one go.
                    controller.spring.snapTo(1f, 0f)
                    controller.applyProgress(1f)
                    controller.finish()
                }
            }
            // The bar is hidden at once, whether or not the spring is still animating.
            ViewVisibility.setShown(pasteBar(), false)
            return
        }

        // Any hide animation in progress is stopped, and the spring is snapped and targeted at 0,
        // so a stale callback cannot pull the buttons back.
        controller.view.removeCallbacks(controller.frameCallback)
        controller.running = false
        val spring = controller.spring
        spring.snapTo(0f, 0f)
        spring.animateTo(0f)
        controller.applyProgress(0f)

        // Turning clipping off lets the buttons draw outside the bar's bounds during the reveal.
        pasteBar().clipChildren = false
        ViewVisibility.setShown(pasteBar(), true)

        val layout = pasteBar()
        // The reveal is handed to PreDrawActions with the bar and both buttons, instead of being
        // run here.
        PreDrawActions.add(layout, PasteBarReveal(layout, this, pasteButton, cancelButton))
    }

    /**
     * Both views must be in the content view; with only pane_storage present, this is false.
     */
    fun isDualPane(): Boolean =
        appShell.contentView().findViewById<View>(R.id.pane_storage) != null &&
            appShell.contentView().findViewById<View>(R.id.layout_dual_pane) != null

    /**
     * True on a tablet, or on a phone whose layout has both panes.
     */
    fun isTabletLayout(): Boolean = DeviceUtils.isTablet(this) || isDualPane()

    /**
     * Always true, because showBottomBar is a constant.
     */
    fun shouldShowBottomBar(): Boolean = showBottomBar

    /**
     * Always true, because showAppBar is a constant.
     */
    fun shouldShowAppBar(): Boolean = showAppBar

    /**
     * The back gesture is used unless the app id equals SUPERAPP_PACKAGE.
     */
    fun useBackGesture(): Boolean = AppUtils.appId(this) != SUPERAPP_PACKAGE

    /**
     * Maps each registry entry to a NavEntry with the registry's label and icon.
     */
    override fun navEntries(): List<NavEntry> =
        categoryRegistry.value.let { rg ->
            rg
                .entries()
                .map { item ->
                    val itemId = item.navigationItemId
                    val key = item.key
                    val label =
                        rg.label(
                            activity,
                            item,
                        )
                    val icon = rg.icon(item)
                    // An entry is marked selected only when its key is non-null and equals the
                    // active category's key. Entries without a key are never selected, even when
                    // no category is active.
                    val selected =
                        if (key != null) {
                            ActiveCategory.current()?.key == key
                        } else {
                            false
                        }

                    NavEntry(
                        id = itemId,
                        title = label,
                        icon = icon,
                        isFile = false,
                        isHidden = false,
                        isSelected = selected,
                    )
                }
        }

    /**
     * On tablets, each key-down is first offered to the rail handler along with the focused view;
     * if it is handled, the event is consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN &&
            DeviceUtils.isTablet(activity) &&
            NavigationViews.handleRailKey(navigationRail(), currentFocus, event.keyCode)
        ) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Looks up the enum entry whose navigationItemId matches and passes it to the registry.
     * Returns true only when one is found, so an unknown id selects nothing and returns false.
     */
    override fun onNavItemSelected(itemId: ItemId): Boolean =
        categoryRegistry.value
            .let { rg ->
                CategoryItem.entries
                    .firstOrNull { item ->
                        item.navigationItemId == itemId
                    }?.also(rg::select) != null
            }

    /**
     * Always false.
     */
    fun hasSearchOverlay(): Boolean = false

    /**
     * Builds the shell, search, navigation and paste wiring, then locks or unlocks. Any step that
     * needs the shell comes after appShell is assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val flags = FlagRegistry.flag

        // With the feature flag off, the activity finishes before any view exists. hasLoaded stays
        // false, so the lifecycle callbacks skip their work.
        if (!FlagReader.read(flags)) {
            finish()
            return
        }

        // The television check takes precedence over rail mode when the spec is picked below.
        val isTelevision = layoutInflater.context.resources.getBoolean(R.bool.app_host_television)

        val landscape = NavigationViews.useRailNavigation(layoutInflater.context)

        val railLayout =
            LayoutSpec(
                R.layout.v2_container_file_manager_rail,
            )

        // Television gets its own top bar, the rail and a linear root. Rail mode gets the default
        // top bar, the rail and a linear root. Phones get bottom controls in a coordinator root.
        val spec =
            if (isTelevision) {
                AppShellSpec(
                    topBar =
                        LayoutSpec(
                            R.layout.v2_container_file_manager_tv_top_bar,
                            modern = R.layout.v2_container_file_manager_tv_top_bar_modern,
                        ),
                    bottomBar = railLayout,
                    rootOrientation = ShellOrientation.LINEAR,
                )
            } else if (landscape) {
                AppShellSpec(
                    topBar = AppShellSpec.defaultTopBar,
                    bottomBar = railLayout,
                    rootOrientation = ShellOrientation.LINEAR,
                )
            } else {
                AppShellSpec(
                    topBar = AppShellSpec.defaultTopBar,
                    bottomBar =
                        LayoutSpec(
                            R.layout.v2_container_file_manager_bottom_controls,
                        ),
                    rootOrientation = ShellOrientation.COORDINATOR,
                )
            }

        // Every variant gets the same search view, content area id and wallpaper.
        val app =
            AppShellInflater.inflate(
                layoutInflater,
                spec.copy(
                    searchView = LayoutSpec(R.layout.v2_container_app_search_view),
                    contentAreaId = R.id.content,
                    wallpaper = R.drawable.abstract_wallpaper_01,
                ),
            )

        // Without the rail, the floating toolbar is swapped for a bottom navigation bar
        if (!landscape) {
            // The bottom navigation takes the toolbar's child index and layout params, so it sits
            // in the same slot. Only the height is replaced.
            val dockedbar = app.findView(R.id.floating_toolbar)
            if (dockedbar != null) {
                val parentr = dockedbar.parent as ViewGroup
                val dbindex = parentr.indexOfChild(dockedbar)

                val dblp = dockedbar.layoutParams
                parentr.removeView(dockedbar)
                val bnv =
                    NavigationViews.createBottomNavigation(
                        layoutInflater.context,
                        R.id.fm_bottom_navigation,
                        R.menu.v2_file_manager_navigation,
                    )
                dblp.height =
                    NavigationViews.bottomNavigationHeight(layoutInflater.context)
                // The bottom navigation is aligned with the docked search bar only when one
                // exists. The params are treated as FrameLayout params.
                val atta = app.findView(R.id.docked_searchbar)
                if (atta != null) {
                    NavigationViews.alignWithDockedSearchBar(bnv, dblp as FrameLayout.LayoutParams, atta)
                }
                parentr.addView(bnv, dbindex, dblp)
                // The container's background is cleared and the navigation container styling is
                // applied instead.
                parentr.background = null
                NavigationViews.styleNavigationContainer(parentr)
            }
        }

        val content = app.contentContainer()

        // Passing content as the root attaches the main layout to it.
        layoutInflater.inflate(
            R.layout.v2_activity_main_filemanager,
            content,
        )

        ViewBindings.findChildViewById<FrameLayout>(content, R.id.container_landing)

        ViewBindings.findChildViewById<FragmentContainerView>(content, R.id.fragment_storage_left)

        ViewBindings.findChildViewById<LinearLayout>(content, R.id.layout_dual_pane)

        // The nav host is required; without it, onCreate throws NullPointerException naming the
        // missing id.
        val navHost = ViewBindings.findChildViewById<FragmentContainerView>(content, R.id.nav_host_main)

        if (navHost != null) {
            ViewBindings.findChildViewById<FragmentContainerView>(content, R.id.pane_detail)

            ViewBindings.findChildViewById<FrameLayout>(content, R.id.pane_storage)

            val coordinator = app.coordinator

            // The overlay is inflated against the coordinator for its layout params but not
            // attached; attachView places it below the chrome.
            val bview =
                layoutInflater.inflate(R.layout.v2_activity_main_filemanager_biometric, coordinator, false)
                    as RelativeLayout

            val biometricBtn = ViewBindings.findChildViewById<Button>(bview, R.id.biometric_login_btn)

            val title =
                if (biometricBtn != null) {
                    ViewBindings.findChildViewById<TextView>(bview, R.id.title)
                } else {
                    null
                }

            // The overlay's button and title are both required. The else branch reports whichever
            // is missing, checking the button first.
            if (biometricBtn != null && title != null) {
                app.attachView(bview, ViewPlacement.BELOW_CHROME)

                val snacka =
                    layoutInflater
                        .inflate(
                            R.layout.v2_activity_main_filemanager_snackbar_area,
                            coordinator,
                            false,
                        ) ?: throw NullPointerException("rootView")

                // The snackbar area layout is expected to be a MaterialDivider at its root.
                val divider = snacka as MaterialDivider

                val placement = ViewPlacement.ABOVE_CHROME
                // Television inflates the pane holder against the content container's parent and
                // attaches it before the divider. Other modes inflate it against the coordinator
                // and attach it after the divider.
                if (isTelevision) {
                    val permcoor = app.contentContainer().parent as ViewGroup
                    app.attachView(
                        PaneHolderBinding.inflate(layoutInflater, permcoor).root,
                        ViewPlacement.ABOVE_CHROME,
                    )
                    app.attachView(divider, placement)
                } else {
                    app.attachView(divider, ViewPlacement.ABOVE_CHROME)

                    app.attachView(
                        PaneHolderBinding.inflate(layoutInflater, coordinator).root,
                        placement,
                    )
                }

                // The shell is installed before it is stored; findShellView relies on appShell
                // from here on.
                installAppShell(app)

                this.appShell = app

                setupNavHost(
                    R.id.nav_host_main,
                    R.navigation.v2_file_manager_nav_graph,
                )

                toolbarManager =
                    ToolbarManager(
                        activity = activity,
                    )

                searchHandler = SearchHandler(this)

                (findShellView(R.id.biometric_login_btn) as Button).setOnClickListener {
                    checkSecurityStatus()
                }

                // Insets are applied here only on phones; tablets get none from this code.
                if (!DeviceUtils.isTablet(activity)) {
                    val fullInsets = InsetMode.FULL
                    // From API 30, the root takes top insets, the bottom bar takes top insets, and
                    // the paste bar takes full insets.
                    if (Build.VERSION.SDK_INT >= 30) {
                        val topOnly = InsetMode.TOP_ONLY
                        val rootTarget = InsetTarget(appShell.getRoot(), topOnly)

                        // The bottom bar only takes insets when no bottom navigation is inside it
                        var bottomBar = bottomBarView()
                        // When the bottom bar holds a bottom navigation, the bar itself gets no
                        // inset target.
                        if (bottomBar != null && bottomNavigation() != null) {
                            bottomBar = null
                        }
                        val bottomTarget = bottomBar?.let { InsetTarget(it, topOnly) }

                        val targets =
                            listOfNotNull(
                                rootTarget,
                                bottomTarget,
                                InsetTarget(pasteBar(), fullInsets),
                            )

                        WindowInsetsHelper.apply(*targets.toTypedArray())
                    } else {
                        // Below API 30, only the content view takes full insets.
                        WindowInsetsHelper.apply(InsetTarget(appShell.contentView(), fullInsets))
                    }
                }

                // Toolbar states are forwarded to the shell.
                appBarController = AppBarController { appShell.setToolbar(it as ToolbarState) }

                (fileViewModel().isHomeVisible.value as Boolean? ?: true).let { home -> updateTitle(home) }

                val suggestions = appShell.findView(R.id.search_suggestions) as RecyclerView

                (findShellView(R.id.search_bar) as SearchBar).setHint(getString(R.string.filemanager_search_scope_hint))

                val searchView = searchView()
                val searchBar = findShellView(R.id.search_bar) as SearchBar
                val scope = lifecycle.coroutineScope

                // onOpenPath sends a chosen result to showBiometric.
                val sw = SearchWidgets(0)
                sw.activity = this
                sw.owner = this
                sw.searchView = searchView
                sw.scope = scope
                sw.onOpenPath = { path: String -> showBiometric(path) }
                sw.searchHandler = SearchHandler(this)
                sw.suggestions = SearchSuggestions.create()

                searchView.setupWithSearchBar(searchBar)

                // With saving off, the framework does not restore the query text itself.
                // restoreChrome restores it from pendingState after unlock.
                sw.input().isSaveEnabled = false

                searchView.apply {
                    setHint(getString(R.string.filemanager_search_scope_hint))

                    inflateMenu(R.menu.v2_file_manager_search_view_menu)

                    // The microphone action is shown only when the voice feature flag reads true.
                    toolbar.menu.findItem(R.id.action_microphone)?.let { item ->
                        item.isVisible = FlagReader.read(FeatureFlag.voice)
                    }

                    // Only the microphone action is handled here; any other item returns false.
                    setOnMenuItemClickListener { item ->
                        if (item.itemId != R.id.action_microphone) {
                            return@setOnMenuItemClickListener false
                        }

                        sw.startVoice()

                        true
                    }
                }

                SystemBars.bindSearchBar(activity, activity, searchBar)

                SearchBarFocus.attach(activity, searchBar, searchView)

                // The adapter reports result clicks and opens to the search widgets.
                val adapter =
                    SearchAdapter(
                        sw::onResultClicked,
                        SearchResultDiff(),
                        sw::onResultOpened,
                    )

                adapter.compact = false

                adapter.selectable = true

                sw.adapter = adapter

                suggestions.adapter = adapter

                // The scroller is attached only on phones whose suggestions list uses a vertical
                // LinearLayoutManager.
                val onScrollActive = { active: Boolean -> sw.scrollActive = active }
                val scrollPolicy = ScrollPolicy()
                val manager = suggestions.layoutManager as? LinearLayoutManager
                if (manager != null && manager.orientation == LinearLayoutManager.VERTICAL) {
                    if (!DeviceUtils.isTablet(suggestions.context)) {
                        SearchScroller(suggestions, manager, scrollPolicy, onScrollActive)
                    }
                }

                sw.recycler = suggestions

                sw.input().addTextChangedListener(
                    TextWatcherAdapter(sw),
                )

                sw.input().setOnEditorActionListener(
                    EditorActionListener(sw),
                )

                // Without recognition support, no recognizer is created. The null recognizer is
                // tolerated by lockForBiometric and onDestroy through safe calls.
                if (SpeechRecognizer.isRecognitionAvailable(activity)) {
                    val speechResults = SpeechListener(sw)
                    val recognizer = SpeechRecognizer.createSpeechRecognizer(applicationContext)
                    recognizer.setRecognitionListener(SpeechListener(speechResults))
                    sw.speechRecognizer = recognizer
                }

                // searchWidgets is published only after it is fully wired, so lockForBiometric and
                // restoreChrome never see a partly set up instance.
                searchWidgets = sw

                val searchButton = appShell.findView(R.id.fm_search_button)
                val dockedSearch = appShell.findView(R.id.docked_searchbar)
                bottomBarView()?.setTag(R.id.modern_bottom_scrim_pinned, true)
                val navigationView = bottomNavigation()
                val bottomBar = bottomBarView()

                // The dock morph is built only when the search button, docked search bar, bottom
                // navigation and bottom bar all exist.
                val dockMorph =
                    if (searchButton != null &&
                        dockedSearch != null &&
                        navigationView != null &&
                        bottomBar != null
                    ) {
                        SearchDockMorph(
                            searchButton,
                            dockedSearch,
                            navigationView,
                            bottomBar,
                            DockMorphCallback(),
                        )
                    } else {
                        null
                    }

                // Registering with the activity as owner ties the callback to its lifecycle.
                val backCallback = BackCallback(this)

                backDispatcher().addCallback(
                    backCallback,
                    activity,
                )

                // Without a dock morph, the search button is passed directly; with one, the morph
                // controls that button.
                val state =
                    SearchBarState(
                        findShellView(R.id.search_bar) as SearchBar,
                        searchView(),
                        dockMorph,
                        if (dockMorph == null) searchButton else null,
                        R.string.filemanager_search_state_closed,
                        R.string.filemanager_search_state_open,
                        backCallback::handleOnBackPressed,
                    )

                state.init()

                searchBarState = state

                // In tablet layouts, rail items select categories through the registry instead of
                // driving the nav graph.
                if (isTabletLayout()) {
                    navigationRail()?.setOnItemSelectedListener { item ->
                        categoryRegistry.value.handleItemId(item.itemId)
                    }

                    if (DeviceUtils.isTablet(activity)) {
                        navigationRail()?.requestFocus()
                    }
                } else {
                    // On phones, bottom navigation is preferred and the rail is the fallback;
                    // selections go through navigateTopLevel.
                    val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).navController

                    val navView = bottomNavigation() ?: navigationRail()

                    navView?.setOnItemSelectedListener { item ->
                        navigateTopLevel(navController, item.itemId)
                    }

                    // After back navigation, the menu item for the new destination is checked so
                    // the selection follows the graph.
                    navController.addOnDestinationChangedListener { _, destination, _ ->
                        navView?.menu?.findItem(destination.id)?.let { item ->
                            if (!item.isChecked) {
                                item.isChecked = true
                            }
                        }
                    }
                }

                // Stored so that restoreChrome can replay a saved search once the screen unlocks.
                pendingState = savedInstanceState

                // onSaveInstanceState writes STATE_HOME only while unlocked, so state saved while
                // locked is not restored.
                if (savedInstanceState != null && savedInstanceState.containsKey(STATE_HOME)) {
                    val viewModel = fileViewModel()

                    val categoryState =
                        savedInstanceState.getBundle(
                            STATE_CATEGORY,
                        )

                    // A category bundle without an id restores as null, which clears the category.
                    val restoredCategory =
                        categoryState?.let {
                            SessionSource(
                                id = it.getString(STATE_CATEGORY_ID) ?: return@let null,
                                name = it.getInt(STATE_CATEGORY_NAME),
                                icon = it.getInt(STATE_CATEGORY_ICON),
                                extensions =
                                    it
                                        .getStringArrayList(STATE_CATEGORY_EXTENSIONS)
                                        ?: emptyList(),
                                specialPath = it.getString(STATE_CATEGORY_SPECIAL_PATH),
                            )
                        }

                    viewModel.setCategory(restoredCategory)

                    // The left path is restored only when one was saved.
                    savedInstanceState
                        .getString(STATE_LEFT_PATH)
                        ?.let {
                            fileViewModel().setLeftPath(it, SideEnum.LEFT)
                        }

                    // The right path is always set, with null when none was saved.
                    fileViewModel().setLeftPath(
                        savedInstanceState.getString(STATE_RIGHT_PATH),
                        SideEnum.RIGHT,
                    )

                    // Home state is restored only in tablet layouts.
                    if (isTabletLayout()) {
                        fileViewModel().setHome(savedInstanceState.getBoolean(STATE_HOME))
                    }
                }

                // The view model's dualPane value is set from the layout just built.
                fileViewModel().dualPane.set(isDualPane())

                // Any later change to pasteVisible re-runs the paste bar logic.
                fileViewModel().pasteVisible.observe(activity) {
                    updatePasteVisibility()
                }

                fileViewModel().isHomeVisible.observe(activity) { home ->
                    updateTitle(home)
                }

                (findShellView(R.id.fab_paste) as ExtendedFloatingActionButton)
                    .setOnClickListener { fileViewModel().paste() }

                (findShellView(R.id.fab_cancel_paste) as ExtendedFloatingActionButton)
                    .setOnClickListener { fileViewModel().cancelPaste() }

                // When the lock manager is enabled, the screen starts locked; otherwise it unlocks
                // right away.
                if (FileManagerLockManager.getInstance().isEnabled()) lockForBiometric() else resetToHome()

                // The session count is tracked through the repository's getter and setter.
                AppUtils.trackSession(
                    SessionRepositoryProvider.get()::getSessionCount,
                    SessionRepositoryProvider.get()::setSessionCount,
                )

                // Set last, so onStart, which runs after onCreate, registers the storage receiver.
                hasLoaded = true

                // On tablets, a focus handler is added to remote navigation and it is refreshed.
                if (DeviceUtils.isTablet(activity)) {
                    val dispatcher = remoteNavigation()
                    dispatcher.listeners.add(TvFocusHandler(activity))
                    dispatcher.refresh()
                }
            } else {
                val missingId = if (biometricBtn == null) R.id.biometric_login_btn else R.id.title
                // The exception names the missing view by its resource name.
                throw NullPointerException("Missing required view with ID: " + bview.resources.getResourceName(missingId))
            }
        } else {
            throw NullPointerException("Missing required view with ID: " + content.resources.getResourceName(R.id.nav_host_main))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // If onCreate finished early, toolbarManager was never assigned, so the menu is skipped
        // before reading it.
        if (isFinishing) {
            return false
        }

        toolbarManager.inflate(menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Search objects are released after super.onDestroy. Clearing the fields makes later uses
        // of them no-ops.
        searchBarState?.release()
        searchBarState = null

        searchWidgets?.let { sw ->
            sw.searchView.hide()
            sw.job?.cancel()
            sw.job = null
            // The adapter is detached from the recycler and the speech recognizer is destroyed, so
            // neither keeps references after the activity is gone.
            sw.recycler?.adapter = null
            sw.recycler = null
            sw.adapter = null
            sw.speechRecognizer?.destroy()
            sw.speechRecognizer = null
            sw.dialog?.dismiss()
            sw.dialog = null
        }
        searchWidgets = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar manager handles items first; unhandled ids go to the base class.
        if (toolbarManager.handle(item.itemId)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Any running category load is cancelled; onResume starts a new one.
        resumeJob?.cancel()

        // The screen re-locks on pause only after a full onCreate and while still locked. Once
        // resetToHome has run, pausing keeps it unlocked. Search state is captured only when the
        // chrome is showing. Example: a second pause while locked sees stateFlag false and keeps
        // the earlier bundle.
        if (hasLoaded && isLaunching) {
            if (stateFlag.value == true) {
                val bundle = Bundle()
                searchWidgets?.saveState(bundle)

                pendingState = bundle
            }
            lockForBiometric()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (!hasLoaded) {
            return
        }

        // The feature flag is checked again, so disabling it while in the background finishes the
        // activity on return.
        val flags = FlagRegistry.flag

        if (!FlagReader.read(flags)) {
            finish()
            return
        }

        // Edge-to-edge is turned off and the view model is refreshed on every resume.
        SystemBars.setEdgeToEdge(this, false)
        fileViewModel().refresh()
        // The category load runs in the lifecycle scope and is kept so onPause can cancel it.
        resumeJob =
            lifecycle.coroutineScope.launch {
                CategoryLoadTask(activity).execute()
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written while locked, so a recreated activity skips the restore block in
        // onCreate.
        if (!isLaunching) {
            searchWidgets?.saveState(outState)

            outState.putString(STATE_LEFT_PATH, fileViewModel().leftPath.value)
            outState.putString(STATE_RIGHT_PATH, fileViewModel().rightPath.value)

            val category = fileViewModel().category.value
            // The category is stored as a nested bundle using the short keys. Its extensions are
            // copied into an ArrayList because the bundle API needs one. A null category stores a
            // null bundle.
            val categoryBundle =
                category?.let {
                    Bundle().apply {
                        putString(STATE_CATEGORY_ID, it.id)
                        putInt(STATE_CATEGORY_NAME, it.name)
                        putInt(STATE_CATEGORY_ICON, it.icon)
                        putStringArrayList(
                            STATE_CATEGORY_EXTENSIONS,
                            ArrayList(it.extensions),
                        )
                        putString(STATE_CATEGORY_SPECIAL_PATH, it.specialPath)
                    }
                }
            outState.putBundle(STATE_CATEGORY, categoryBundle)

            // A null home value is saved as false.
            outState.putBoolean(
                STATE_HOME,
                fileViewModel().isHomeVisible.value == true,
            )
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        if (!hasLoaded) {
            return
        }

        // The media broadcasts carry file URIs, so the filter needs the file data scheme to match
        // them.
        val filter =
            IntentFilter().apply {
                addAction(Intent.ACTION_MEDIA_MOUNTED)
                addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                addAction(Intent.ACTION_MEDIA_REMOVED)
                addAction(Intent.ACTION_MEDIA_EJECT)
                addDataScheme("file")
            }

        // The receiver is not exported, so only the system and this app can deliver to it.
        ContextCompat.registerReceiver(
            this,
            storageReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onStop() {
        // The receiver is unregistered only when onStart registered it.
        if (hasLoaded) {
            unregisterReceiver(storageReceiver)
        }
        super.onStop()
    }

    /**
     * Returns null when the shell has no bottom bar, as in rail modes.
     */
    fun bottomBarView(): FrameLayout? = appShell.findView(R.id.bottom_bar) as FrameLayout?

    fun bottomNavigation(): BottomNavigationView? =
        appShell.findView(R.id.fm_bottom_navigation) as BottomNavigationView?

    fun pasteBar(): LinearLayout = findShellView(R.id.layout_paste) as LinearLayout

    /**
     * Returns null when the shell has no rail; phones use bottom navigation instead.
     */
    fun navigationRail(): NavigationRailView? =
        appShell.findView(R.id.rail_navigation) as NavigationRailView?

    fun searchView(): SearchView = findShellView(R.id.search_view) as SearchView

    /**
     * Bundle keys for saved state. The STATE_SEARCH keys are read here, and are assumed to match
     * what the search widgets' saveState writes.
     */
    private companion object {
        private const val SUPERAPP_PACKAGE = "com.example.superapp"
        private const val STATE_SEARCH_OPEN = "file_search_open"
        private const val STATE_SEARCH_QUERY = "file_search_query"
        private const val STATE_SEARCH_CURSOR = "file_search_cursor"
        private const val STATE_HOME = "file_manager_home"
        private const val STATE_LEFT_PATH = "file_manager_left_path"
        private const val STATE_RIGHT_PATH = "file_manager_right_path"
        private const val STATE_CATEGORY = "file_manager_category_state"
        /**
         * These keys live inside the nested category bundle, so their short names cannot clash
         * with the top-level keys.
         */
        private const val STATE_CATEGORY_ID = "id"
        private const val STATE_CATEGORY_NAME = "name"
        private const val STATE_CATEGORY_ICON = "icon"
        private const val STATE_CATEGORY_EXTENSIONS = "extensions"
        private const val STATE_CATEGORY_SPECIAL_PATH = "special_path"
    }
}
