package com.torlelio.superapp.shared.navigation.activity

import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import unnamed.AppShell
import unnamed.ToolbarState
import unnamed.ScreenController
import unnamed.UiMode
import unnamed.UpdateMode

/** A screen that hosts a navigation graph of fragments; [uiStyle] is the look it asks for. */
abstract class BaseNavigationActivity : BaseActivity() {
    open val uiStyle: UiMode get() = navigationMode

    /** The look the screen asks for, under the name navigation screens give it. */
    open val navigationMode: UiMode get() = UiMode.LEGACY

    private var navHostId = 0
    private var installedShell: AppShell? = null

    private val callbacks = CallbackRegistry()

    override val uiMode: UiMode get() = uiStyle

    /** Shows [graphId] in the NavHostFragment at [hostId], unless it shows a graph already. */
    fun initNavigation(hostId: Int, graphId: Int) {
        val host = supportFragmentManager.findFragmentById(hostId) as? NavHostFragment
        if (host == null) {
            val created = NavHostFragment.create(graphId)
            supportFragmentManager.beginTransaction().replace(hostId, created).setPrimaryNavigationFragment(created).commitNow()
        } else if (runCatching { host.navController.graph }.isFailure) {
            host.navController.setGraph(graphId)
        }
    }

    fun currentNavController(): ScreenController = screenController()

    fun callbackRegistry(): CallbackRegistry = callbacks

    override fun backCallbackRegistry(): CallbackRegistry = callbacks

    private val remote = RemoteNavigation()

    /** D-pad focus hooks of a TV screen; refresh runs them. */
    fun remoteNavigation(): RemoteNavigation = remote

    class RemoteNavigation {
        val listeners = mutableListOf<() -> Unit>()

        fun refresh() = listeners.forEach { it() }
    }

    fun handleGlassState(action: UpdateMode) = performUpdateAction(action)

    private val shell = ShellCallbacks()

    /** Hooks run when back leaves the screen from its first page, with nothing else to close. */
    fun shellCallbacks(): ShellCallbacks = shell

    inner class ShellCallbacks {
        val listeners = mutableListOf<() -> Unit>()

        private val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                if (onBackPressedDispatcher.hasEnabledCallbacks()) onBackPressedDispatcher.onBackPressed() else listeners.forEach { it() }
                isEnabled = true
            }
        }

        fun dispatch() {
            callback.remove()
            onBackPressedDispatcher.addCallback(this@BaseNavigationActivity, callback)
        }
    }

    /** Back callbacks the screen adds; notifyChanged registers the new ones. */
    inner class CallbackRegistry {
        val callbacks = mutableListOf<OnBackPressedCallback>()
        private val registered = mutableSetOf<OnBackPressedCallback>()

        fun notifyChanged() {
            for (callback in callbacks) {
                if (registered.add(callback)) onBackPressedDispatcher.addCallback(this@BaseNavigationActivity, callback)
            }
        }

        /** Also drops the callbacks taken out of [callbacks]. */
        fun refresh() {
            registered.filter { it !in callbacks }.forEach { it.remove(); registered.remove(it) }
            notifyChanged()
        }
    }

    /** Shows [shell] as the screen; updateToolbar then writes to its toolbar. */
    fun installAppShell(shell: AppShell) {
        installedShell = shell
        setScreenContent(shell)
    }

    /** Shows [graphId] in the host at [hostId]; the toolbar follows its destinations. */
    fun setupNavHost(hostId: Int, graphId: Int) {
        navHostId = hostId
        initNavigation(hostId, graphId)
        mainNavController().addOnDestinationChangedListener { _, destination, _ ->
            updateToolbar(buildToolbarState(destination))
        }
    }

    /** Shows [graphId] in the host at [hostId], with no toolbar to follow it. */
    fun setupNavGraph(hostId: Int, graphId: Int) {
        navHostId = hostId
        initNavigation(hostId, graphId)
    }

    fun getNavHostFragmentForNav(): NavHostFragment = mainNavHost()

    fun mainNavHost(): NavHostFragment = supportFragmentManager.findFragmentById(navHostId) as NavHostFragment

    fun mainNavController(): NavController = mainNavHost().navController

    fun navigationOwner(): NavController = mainNavController()

    /** The toolbar for [destination]: its label, with the back arrow. */
    open fun buildToolbarState(destination: NavDestination): ToolbarState = ToolbarState(destination.label, true)

    fun updateToolbar(state: ToolbarState) {
        installedShell?.setToolbar(state)
        // The toolbar is the action bar, which shows the screen's title.
        title = state.title
    }
}
