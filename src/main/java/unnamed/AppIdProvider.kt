package unnamed

import android.content.Context
import com.quanoro.application.BuildConfig

/** The app's identity: the package it runs as and its flavour. */
object AppIdProvider {
    /** Result of the liquid glass self test, cached for the process. */
    @JvmStatic
    var glassSelfTestResult: Boolean? = null

    @JvmStatic
    var glassSelfTestListener: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun appId(context: Context): String = context.packageName

    @JvmStatic
    fun resolve(context: Context): String = appId(context)

    @JvmStatic
    fun packageNameOf(context: Context): String = context.packageName

    @JvmStatic
    fun packageIdOf(context: Context): String = context.packageName

    @JvmStatic
    fun getAppId(context: Context): String = appId(context)

    @JvmStatic
    fun get(context: Context): String = appId(context)

    @JvmStatic
    fun from(context: Context): String = appId(context)

    /** The cache folder name of this app's web data. */
    @JvmStatic
    fun cacheDirName(context: Context): String = appId(context) + "_webview"

    /** The engine in a custom tab's page. */
    @JvmStatic
    fun controllerOf(binding: ActivityBinding): WebTabController? = EngineRegistry.forContainer(binding.webViewContainer)

    @JvmStatic
    fun flavor(context: Context): String = BuildConfig.FLAVOR

    /** Shows a media page's filter tabs ([labels]) with [selected] picked; a picked tab's index goes to [onSelected]. */
    @JvmStatic
    fun setupFilterTabs(fragment: androidx.fragment.app.Fragment, binding: GridFragmentBinding, labels: IntArray, selected: Int, onSelected: (Int) -> Unit) {
        val tabs = binding.tabs
        tabs.removeAllTabs()
        for (label in labels) tabs.addTab(tabs.newTab().setText(fragment.getString(label)), false)
        tabs.getTabAt(selected.coerceAtLeast(0))?.select()
        tabs.visibility = android.view.View.VISIBLE
        tabs.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) = onSelected(tab.position)
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
        })
    }

    @JvmStatic
    fun n(fragment: androidx.fragment.app.Fragment, binding: GridFragmentBinding, labels: IntArray, selected: Int, onSelected: (Int) -> Unit) =
        setupFilterTabs(fragment, binding, labels, selected, onSelected)

    /** Counts one more session ([read], [write]: the stored count). */
    @JvmStatic
    fun trackSessions(read: () -> Int, write: (Int) -> Unit) = AppEnvironment.recordSession(read, write)

    @JvmStatic
    fun updateCounter(read: () -> Int, write: (Int) -> Unit) = trackSessions(read, write)
}
