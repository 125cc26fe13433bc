package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.TypedValue
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.navigation.NavigationBarView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.BottomNavigationView

/**
 * View helpers of the product hosts: rail or bottom-bar navigation and its sizes, D-pad moves into
 * the rail, sheet and window colours, the first-run pages, and the premium prompts.
 */
object ViewUtils {
    private const val ITEM_WIDTH_DP = 72
    private const val BAR_HEIGHT_DP = 64
    private const val BAR_PADDING_DP = 8
    private const val DOCK_GAP_DP = 12

    /** A first-run page: its small heading, title, text and the feature cards it lists. */
    data class OnboardPage(val eyebrowRes: Int, val titleRes: Int, val descriptionRes: Int, val features: List<FeatureItem>)

    /** The premium benefits page of a flavour: its title. */
    data class BenefitPack(val titleRes: Int)

    // ---- navigation -----------------------------------------------------------------------

    /** Wide screens (600dp and up) and TVs navigate with a rail instead of a bottom bar. */
    @JvmStatic
    fun useRailNavigation(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600 || DeviceProfile.isTv(context)

    @JvmStatic
    fun usesNavigationRail(context: Context): Boolean = useRailNavigation(context)

    @JvmStatic
    fun isExpandedLayout(context: Context): Boolean = useRailNavigation(context)

    /** A floating bottom bar with [viewId] and the items of [menuRes], labels shown. */
    @JvmStatic
    fun createBottomNavigation(context: Context, viewId: Int, menuRes: Int): BottomNavigationView =
        BottomNavigationView(context).apply {
            id = viewId
            inflateMenu(menuRes)
            labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        }

    /** Width of a bottom bar that gives each item the standard width. */
    @JvmStatic
    fun measureNavigationWidth(view: NavigationBarView): Int =
        view.menu.size() * dp(view.context, ITEM_WIDTH_DP) + 2 * dp(view.context, BAR_PADDING_DP)

    @JvmStatic
    fun measureWidth(view: NavigationBarView): Int = measureNavigationWidth(view)

    @JvmStatic
    fun bottomNavigationWidth(view: NavigationBarView): Int = measureNavigationWidth(view)

    /** Width of a bottom bar whose items are [itemWidth] each, at most [available] when given. */
    @JvmStatic
    @JvmOverloads
    fun navigationWidth(view: NavigationBarView, itemWidth: Int, available: Int = Int.MAX_VALUE): Int {
        val wanted = view.menu.size() * itemWidth + 2 * dp(view.context, BAR_PADDING_DP)
        return if (available > 0) minOf(wanted, available) else wanted
    }

    @JvmStatic
    fun bottomNavigationHeight(context: Context): Int = dp(context, BAR_HEIGHT_DP)

    @JvmStatic
    fun navigationHeight(context: Context): Int = bottomNavigationHeight(context)

    /** Lets a bar container draw its floating bar's shadow past its bounds. */
    @JvmStatic
    fun styleNavigationContainer(container: ViewGroup) {
        container.clipChildren = false
        container.clipToPadding = false
    }

    @JvmStatic
    fun adjustBottomBar(container: ViewGroup) = styleNavigationContainer(container)

    @JvmStatic
    fun prepareContainer(container: ViewGroup) = styleNavigationContainer(container)

    /** Keeps the bar's items from sliding as the selection moves. */
    @JvmStatic
    fun setupBottomNavigation(view: BottomNavigationView) {
        view.isItemHorizontalTranslationEnabled = false
    }

    /** Places the bar at the end of the docked search bar, in the width the bar needs. */
    @JvmStatic
    fun alignWithDockedSearchBar(bar: NavigationBarView, params: FrameLayout.LayoutParams, dockedSearchBar: View) {
        val docked = if (dockedSearchBar.width > 0) dockedSearchBar.width else dockedSearchBar.layoutParams?.width?.coerceAtLeast(0) ?: 0
        params.marginStart = docked + dp(bar.context, DOCK_GAP_DP)
        params.width = measureNavigationWidth(bar)
    }

    /**
     * D-pad left from the content, with nothing further left, moves focus into [rail]; true when
     * the key was used for that.
     */
    @JvmStatic
    fun handleRailKey(rail: View?, focused: View?, keyCode: Int): Boolean {
        if (rail == null || focused == null || keyCode != KeyEvent.KEYCODE_DPAD_LEFT || !rail.isShown) return false
        if (isInside(focused, rail)) return false
        val root = focused.rootView as? ViewGroup ?: return false
        val next = FocusFinder.getInstance().findNextFocus(root, focused, View.FOCUS_LEFT)
        if (next != null && !isInside(next, rail)) return false
        return rail.requestFocus()
    }

    /** The first text view in [view]'s tree that [matcher] accepts. */
    @JvmStatic
    fun findDescendant(view: View, matcher: (View) -> Boolean): android.widget.TextView? {
        if (matcher(view)) return view as? android.widget.TextView
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) findDescendant(view.getChildAt(i), matcher)?.let { return it }
        return null
    }

    // ---- colours and styles ---------------------------------------------------------------

    /** The colour theme attribute [attr] gives in [context]; transparent when the theme has none. */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    @JvmStatic
    fun windowBackgroundColor(activity: Activity): Int? = DarkModeHelper.backgroundColor(activity)

    /** Liquid glass needs Android 12 blur and a passed glass self test (or none run yet). */
    @JvmStatic
    fun supportsLiquidGlass(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && AppIdProvider.glassSelfTestResult != false && !activity.isFinishing

    /** Focus look of a control, drawn dimmed while it is disabled. */
    @JvmStatic
    fun applyStateStyle(view: View) {
        BookmarkUrlJoiner.enableFocusGlow(view)
        view.alpha = if (view.isEnabled) 1f else 0.38f
    }

    /**
     * Sheet chrome: the top bar takes [backgroundColor] (when known) and rises over the content
     * while it is scrolled.
     */
    @JvmStatic
    fun styleSheetWindow(scrollView: View, topView: View, windowProvider: Any?, window: Window?, alphaProvider: Any?, backgroundColor: Int?) {
        backgroundColor?.let { topView.setBackgroundColor(it) }
        val lift = topView.resources.displayMetrics.density * 4
        val update = { topView.translationZ = if (scrollView.canScrollVertically(-1)) lift else 0f }
        if (scrollView is NestedScrollView) {
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> update() })
        } else {
            scrollView.setOnScrollChangeListener { _, _, _, _, _ -> update() }
        }
        update()
    }

    // ---- lookups --------------------------------------------------------------------------

    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = BindingViews.findChild(root, id)

    /** The first view at or below [root] that [matcher] accepts, depth first. */
    @JvmStatic
    fun <T : View> findDescendant(root: View, matcher: (View) -> Boolean): T? {
        @Suppress("UNCHECKED_CAST")
        if (matcher(root)) return root as T
        if (root is ViewGroup) for (i in 0 until root.childCount) findDescendant<T>(root.getChildAt(i), matcher)?.let { return it }
        return null
    }

    // ---- first run and premium ------------------------------------------------------------

    @JvmStatic
    fun featureItem(title: Int, description: Int, icon: Int?): FeatureItem = FeatureItem(title, description, icon)

    /** The first-run welcome page; every app package shows the same one. */
    @JvmStatic
    fun onboardPageFor(@Suppress("UNUSED_PARAMETER") packageName: String): OnboardPage = OnboardPage(
        R.string.onboard_page_eyebrow,
        R.string.onboard_page_title,
        R.string.onboard_page_description,
        listOf(
            FeatureItem(R.string.onboard_page_feature_search_title, R.string.onboard_page_feature_search_text, null),
            FeatureItem(R.string.onboard_page_feature_tools_title, R.string.onboard_page_feature_tools_text, null),
            FeatureItem(R.string.onboard_page_feature_remote_title, R.string.onboard_page_feature_remote_text, null),
        ),
    )

    @JvmStatic
    fun benefitsFor(@Suppress("UNUSED_PARAMETER") flavor: Any?): BenefitPack = BenefitPack(R.string.setup_benefits_title)

    /** Tells the user that [feature] is part of premium. */
    @JvmStatic
    fun showCustomizationUpgradeToast(context: Context, @Suppress("UNUSED_PARAMETER") feature: String, message: String?, @Suppress("UNUSED_PARAMETER") defaults: Int) {
        Toast.makeText(context, message ?: context.getString(R.string.customization_premium_only), Toast.LENGTH_LONG).show()
    }

    /** Opens the subscription screen for the entry point [placement]. */
    @JvmStatic
    fun openPremiumScreen(context: Context, placement: Any?, campaignId: String?, @Suppress("UNUSED_PARAMETER") defaults: Int) {
        val intent = Intent()
            .setClassName(context, "com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity")
            .putExtra("premium_placement", placement?.toString())
            .putExtra("premium_campaign_id", campaignId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Sets up the app preferences the device-care settings read. */
    @JvmStatic
    fun ensureInitialized() {
        AppHolder.application?.let { AppPreferences.init(it) }
    }

    private fun isInside(view: View, ancestor: View): Boolean {
        var current: View? = view
        while (current != null) {
            if (current === ancestor) return true
            current = current.parent as? View
        }
        return false
    }

    private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
