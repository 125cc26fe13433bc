/*
 * Shows the user's current subscription or lifetime purchase and its details, and offers cancel or
 * manage and terms-of-use buttons. onCreate first checks a feature flag. It then inflates the main
 * content into the shell, plus either a detail pane (when the shell provides a detail container)
 * or a bottom actions bar, and sets window insets by device and API level. It also starts two
 * coroutines on the lifecycle scope. initBilling opens a billing session, which onDestroy
 * releases, and its refresh callbacks rebuild the options menu. bindViews fills the detail rows
 * from a SubscriptionInfo, the cached SubscriptionCache snapshot, purchaseData and
 * lifetimePurchase.
 */
package com.torlelio.superapp.shared.subscription.v2.screen

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LoadingIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.AccessibilityRole
import unnamed.ActionsBinding2
import unnamed.ActivityCallback
import unnamed.AppDispatchers
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.BillingManager
import unnamed.BillingSource
import unnamed.ClickListener2
import unnamed.CoroutineLauncher
import unnamed.DetailBinding
import unnamed.DetailItem
import unnamed.DetailRow
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener as InsetsTarget
import unnamed.LazyInitializer
import unnamed.LazyValue
import unnamed.LifecycleScope
import unnamed.LifetimeBinding
import unnamed.PurchaseRecord as LifetimePurchase
import unnamed.OptionsMenuDelegate
import unnamed.OptionsMenuHost
import unnamed.OrderRow
import unnamed.PendingRequest
import unnamed.ProductInfo as PurchaseData
import unnamed.PricingPhase as PurchaseEntry
import unnamed.SubscriptionOffer as PurchaseGroup
import unnamed.ScreenCoroutine
import unnamed.SecondaryFlags
import unnamed.ShellConfig
import unnamed.SubscriptionCache
import unnamed.SubscriptionCalc
import unnamed.SubscriptionInfo
import unnamed.SubscriptionSession
import unnamed.SubscriptionState
import unnamed.SubscriptionStatus
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewAccessibility
import unnamed.ViewFinder
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

/**
 * Implements ActivityCallback.Owner so the callbacks passed to BillingManager.refresh in
 * initBilling reach onCallback below.
 */
class SubscriptionManageActivity : BaseActivity(), OptionsMenuHost, ActivityCallback.Owner {

    override val uiMode: UiMode = UiMode.MODERN
    /**
     * Evaluated when the instance is constructed, before onCreate; if AppHolder.application is
     * still null, error() throws IllegalStateException and the activity cannot be created.
     */
    val appTag: String =
        AppIdProvider.appId(AppHolder.application ?: error("Application runtime is not initialized yet."))
    /**
     * Refers to this same instance.
     */
    val hostActivity: SubscriptionManageActivity = this
    val presenter = LazyValue(LazyInitializer(this, 1.toByte()))

    lateinit var binding: LifetimeBinding
    lateinit var appShell: AppShell

    /**
     * After onCreate, exactly one of these two bindings is non-null: detailBinding when the shell
     * has a detail container, otherwise actionsBinding.
     */
    var detailBinding: DetailBinding? = null
    var actionsBinding: ActionsBinding2? = null
    var menuHelper: OptionsMenuDelegate? = null
    var pendingRequest: PendingRequest? = null
    /**
     * Owned by this activity: released before it is replaced in initBilling, and released and
     * cleared in onDestroy.
     */
    var subscriptionSession: SubscriptionSession? = null
    var pendingSku: String? = null
    var purchaseData: PurchaseData? = null
    /**
     * Overwritten on every bindViews call with the computed state's autoRenew; it is null when
     * there is no SubscriptionInfo.
     */
    var autoRenew: Boolean? = null
    /**
     * Read by bindViews: with no SubscriptionInfo it selects the lifetime layout; alongside a
     * subscription it adds an "also owned" row.
     */
    var lifetimePurchase: LifetimePurchase? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // When the flag is off, the activity finishes before appShell and binding are assigned, so
        // code that runs after this path must not read those lateinit fields.
        if (!(FlagReader.read(SecondaryFlags.subscriptionManage) as Boolean)) {
            finish()
            return
        }

        appShell = inflateScreen(DEFAULT_SHELL_CONFIG)

        val group: ViewGroup = appShell.contentContainer()
        // Passing the group as root attaches the inflated layout directly into the shell's content
        // container.
        layoutInflater.inflate(R.layout.v2_activity_subscription_manage, group)
        // Each required view throws an NPE that names the missing resource, so a layout mismatch
        // fails at once with a readable message.
        val activatedTxt = ViewFinder.findChildViewById(group, R.id.activated_txt) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${group.resources.getResourceName(R.id.activated_txt)}")
        val featureGroupsContainer = ViewFinder.findChildViewById(group, R.id.feature_groups_container) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: ${group.resources.getResourceName(R.id.feature_groups_container)}")
        ViewFinder.findChildViewById(group, R.id.subscription_detail_rows) as LinearLayout?
        ViewFinder.findChildViewById(group, R.id.subscription_details_card) as GlassCardLayout?
        val subscriptionScroll = ViewFinder.findChildViewById(group, R.id.subscription_scroll) as LazyContentView?
            ?: throw NullPointerException("Missing required view with ID: ${group.resources.getResourceName(R.id.subscription_scroll)}")
        binding = LifetimeBinding(group, activatedTxt, featureGroupsContainer, subscriptionScroll)

        // A null detail container means a single pane: the detail layout is skipped and the
        // actions bar below is built instead.
        val group1: ViewGroup? = appShell.detailContainer()
        detailBinding =
            if (group1 != null) {
                // Inflated with the container as parent for layout params but not attached; it is
                // added explicitly on the next line.
                val view = layoutInflater.inflate(R.layout.v2_activity_subscription_manage_detail, group1, false)
                group1.addView(view)
                ViewFinder.findChildViewById(view, R.id.subscription_cancel_btn) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.subscription_cancel_btn)}")
                ViewFinder.findChildViewById(view, R.id.subscription_detail_rows) as LinearLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.subscription_detail_rows)}")
                // The detail layout's root must be a LazyContentView, or this cast throws
                // ClassCastException.
                val rootView = view as LazyContentView
                ViewFinder.findChildViewById(view, R.id.subscription_details_card) as GlassCardLayout?
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.subscription_details_card)}")
                ViewFinder.findChildViewById(view, R.id.terms_of_use_btn) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.terms_of_use_btn)}")
                DetailBinding(rootView)
            } else {
                null
            }

        actionsBinding =
            if (detailBinding == null) {
                // Inflated against the coordinator but not attached; it is added as an overlay
                // further down.
                val view = layoutInflater.inflate(R.layout.v2_activity_subscription_manage_actions, appShell.coordinator, false)
                val linearLayout = view as LinearLayout
                ViewFinder.findChildViewById(view, R.id.subscription_cancel_btn) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.subscription_cancel_btn)}")
                ViewFinder.findChildViewById(view, R.id.terms_of_use_btn) as Button?
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.terms_of_use_btn)}")
                ActionsBinding2(linearLayout, linearLayout)
            } else {
                null
            }

        if (detailBinding != null) {
            // The loading overlay is added only in the two-pane case. Its root must be a
            // LoadingIndicator.
            val rootView: View? = layoutInflater.inflate(R.layout.v2_activity_subscription_manage_progress, appShell.coordinator, false)
            if (rootView == null) {
                throw NullPointerException("rootView")
            }
            appShell.addOverlay(rootView as LoadingIndicator, ViewPlacement.ABOVE_CHROME)
        }

        actionsBinding?.let { actionsBinding ->
            appShell.addOverlay(actionsBinding.rootView, ViewPlacement.ABOVE_CHROME)
        }
        // In the two-pane case actionsBinding is null, so the shell receives null bottom actions.
        appShell.setBottomActions(actionsBinding?.actionsLayout)
        menuHelper = OptionsMenuDelegate(this, 0)
        val activity = hostActivity
        // On TV no insets are applied at all.
        if (!DeviceUtils.isTv(activity)) {
            // On API 30+, if none of the three pane views exist, insets go to the coordinator top
            // and the actions bar bottom. Otherwise the scroll and detail roots get tablet-style
            // bottom insets.
            if (Build.VERSION.SDK_INT >= 30) {
                val navHostDetail = findViewById<View>(R.id.nav_host_detail)
                val paneDetail = findViewById<View>(R.id.pane_detail)
                val paneStorage = findViewById<View>(R.id.pane_storage)
                if (navHostDetail == null && paneDetail == null && paneStorage == null) {
                    WindowInsetsHelper.applyInsets(
                        InsetsTarget(appShell.coordinator, InsetMode.TOP_ONLY),
                        InsetsTarget(actionsBinding?.actionsLayout, InsetMode.BOTTOM_ONLY)
                    )
                } else {
                    WindowInsetsHelper.applyInsets(
                        InsetsTarget(appShell.coordinator, InsetMode.TOP_ONLY),
                        InsetsTarget(binding.subscriptionScroll, InsetMode.TABLET_BOTTOM_ONLY),
                        InsetsTarget(detailBinding?.rootView, InsetMode.TABLET_BOTTOM_ONLY)
                    )
                }
            } else {
                // Below API 30 the coordinator alone receives full insets.
                WindowInsetsHelper.applyInsetsAll(*arrayOf(InsetsTarget(appShell.coordinator, InsetMode.FULL)))
            }
        }
        // Called after all content, detail and overlay views have been added to the shell.
        appShell.attach(this)
        appShell.setToolbarState(
            ToolbarState(
                getString(R.string.settings_subscription),
                icon = if (DeviceUtils.isTv(activity)) IconDefault else IconModern
            )
        )
        // Two coroutines start here; the second runs on the background dispatcher and the first
        // has no dispatcher argument.
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, ScreenCoroutine(this, null, 4.toByte()), 3)
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), AppDispatchers.background, null, ScreenCoroutine(this, null, 3.toByte()), 2)
    }

    /**
     * Returns false, so no menu is shown, when menuHelper has not been created (for example after
     * the flag check finished the activity).
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean =
        menuHelper?.let { OptionsMenuDelegate.createMenu(it, menu) } ?: false

    public override fun onDestroy() {
        super.onDestroy()
        pendingRequest = null
        // Released after super.onDestroy(); the null assignment keeps a later initBilling from
        // releasing it twice.
        subscriptionSession?.release()
        subscriptionSession = null
    }

    /**
     * The delegate handles the item first; only items it rejects fall through to the default
     * handling.
     */
    public override fun onOptionsItemSelected(menuItem: MenuItem): Boolean =
        if (menuHelper?.onItemSelected(menuItem) == true) true else super.onOptionsItemSelected(menuItem)

    /**
     * Builds one row for the details card. An OrderRow on a non-TV device gets the order-row
     * layout with a copy button. On TV, the same OrderRow uses the plain detail layout and has no
     * copy button.
     */
    fun addDetailRow(container: LinearLayout, item: DetailItem, showDivider: Boolean) {
        val orderRow = item as? OrderRow
        val orderRowPlease =
            if (orderRow != null) {
                if (DeviceUtils.isTv(this)) null else orderRow
            } else {
                null
            }

        var layout =
            if (orderRowPlease != null) {
                R.layout.v2_item_subscription_order_row
            } else {
                R.layout.v2_item_subscription_detail_row
            }
        val inflate = layoutInflater.inflate(layout, container, false)
        // Callers pass index > 0, so every row except the first shows its divider (VISIBLE is 0,
        // GONE is 8).
        inflate
            .findViewById<View>(R.id.detail_row_divider)
            .setVisibility(if (showDivider) 0 else 8)
        inflate
            .findViewById<android.widget.TextView>(R.id.detail_row_label)
            .setText(getString(item.labelRes()))
        inflate
            .findViewById<android.widget.TextView>(R.id.detail_row_value)
            .apply {
                setText(item.value)
                // An empty value hides the value view and leaves only the label.
                setVisibility(if (item.value.length == 0) 8 else 0)
            }

        if (orderRowPlease != null) {
            val imageButton = inflate.findViewById<ImageButton>(R.id.detail_row_copy)
            imageButton.contentDescription = getString(R.string.subscription_order_id_copy)
            ViewAccessibility.setRole(imageButton, AccessibilityRole.BUTTON_ICON)
            // The click listener receives the row so it can act on that row's order id.
            imageButton.setOnClickListener(ClickListener2(this, orderRowPlease, 20.toByte()))
        }

        container.addView(inflate)
    }

    /**
     * Calling this again releases the previous session before opening a new one, so at most one
     * session is open. Both refresh callbacks share one WeakReference, so the billing manager does
     * not hold the activity strongly.
     */
    fun initBilling() {
        val billing = BillingManager
        billing.initialize(application)
        subscriptionSession?.release()
        subscriptionSession = billing.openSession(BillingSource.MANAGE_SUBSCRIPTION)
        val ref = WeakReference(this)
        billing.refresh(
            ActivityCallback(ref, 4.toByte()), ActivityCallback(ref, 5.toByte())
        )
    }

    /** The store connected or failed (kinds 4 and 5): the menu is built again while the screen lives. */
    override fun onCallback(kind: Int, value: Any?): Any? {
        // Skips the menu rebuild once the activity is finishing or destroyed, because the callback
        // may arrive late.
        if (isAlive()) invalidateOptionsMenu()
        return null
    }

    fun isAlive(): Boolean = !isFinishing && !isDestroyed

    /**
     * Looks in the shell first, then in the detail pane root, then in the content container.
     * requireNotNull throws IllegalArgumentException if none of them has the id.
     */
    fun findRequiredView(id: Int): View {
        var view: View? = appShell.findView(id)
        if (view == null) {
            view = detailBinding?.rootView?.findViewById(id)
            if (view == null) {
                view = appShell.contentContainer().findViewById(id)
            }
        }
        return requireNotNull(view)
    }

    fun bindViews(info: SubscriptionInfo?, entry: PurchaseEntry?) {
        // Without info the state is NONE with all fields null, so autoRenew becomes null and no
        // auto-renew row is shown.
        val subscriptionState = if (info != null) {
            SubscriptionCalc.computeState(info, System.currentTimeMillis(), entry?.formattedPrice)
        } else {
            SubscriptionState(SubscriptionStatus.NONE, null, null, null, null)
        }
        val subscriptionStatus = subscriptionState.status
        val boolean = subscriptionState.autoRenew
        autoRenew = boolean
        val lifetime = lifetimePurchase

        // The lifetime layout is used only when there is no subscription info. If a subscription
        // also exists, the subscription branch runs and prepends a lifetime row instead.
        if (info == null && lifetime != null) {
            binding.activatedTxt.setText(R.string.subscription_lifetime_active)
            (findRequiredView(R.id.subscription_cancel_btn) as Button).setVisibility(8)
            val linearLayout1 = findRequiredView(R.id.subscription_detail_rows) as LinearLayout
            linearLayout1.removeAllViews()

            val planRow = DetailRow(
                R.string.subscription_plan,
                getString(R.string.subscription_lifetime_plan)
            )
            // optLong returns 0 for a missing key, so a purchase record without "purchaseTime"
            // produces no purchased-on row.
            val purchaseTime = lifetime.json.optLong("purchaseTime").takeIf { it > 0L }
            val purchasedRow = if (purchaseTime != null) {
                // Style 1 is DateFormat.LONG in the default locale, for example a spelled-out
                // month.
                val dateInstance = DateFormat.getDateInstance(1)
                val calendar = Calendar.getInstance()
                calendar.setTimeInMillis(purchaseTime)
                DetailRow(
                    R.string.subscription_lifetime_purchased_on,
                    dateInstance.format(calendar.getTime())
                )
            } else null
            val renewRow = DetailRow(
                R.string.subscription_auto_renew,
                getString(R.string.subscription_lifetime_no_renewal)
            )
            val coverageRow = DetailRow(
                R.string.subscription_lifetime_coverage,
                getString(R.string.subscription_lifetime_plan_sum)
            )
            // The lifetime order id is shown only when the flag allows it
            val orderId = lifetime.orderId()
                ?.takeIf { !it.isBlank() && FlagReader.read(SecondaryFlags.showOrderId) as Boolean }
            val orderRow = orderId?.let { OrderRow(it) }
            // listOfNotNull drops absent rows but keeps this fixed order.
            val list = listOfNotNull<DetailItem>(
                planRow,
                purchasedRow,
                renewRow,
                coverageRow,
                orderRow
            )
            (findRequiredView(R.id.subscription_details_card) as GlassCardLayout).setVisibility(0)

            list.forEachIndexed { index, detailItem ->
                addDetailRow(linearLayout1, detailItem, index > 0)
            }
        } else {
            (findRequiredView(R.id.subscription_cancel_btn) as Button).setVisibility(0)
            // Maps by enum position, so reordering SubscriptionStatus changes which text appears;
            // positions 4 and 5 both read as not activated.
            val stringRes: Int = when (subscriptionStatus.ordinal) {
                0 -> R.string.subscription_activated
                1 -> R.string.subscription_state_cancelled
                2 -> R.string.subscription_state_pending
                3 -> R.string.subscription_state_expired
                4, 5 -> R.string.subscription_not_activated
                else -> throw NoWhenBranchMatchedException()
            }
            binding.activatedTxt.setText(stringRes)
            (findRequiredView(R.id.subscription_cancel_btn) as Button)
                .setText(if (boolean == true) R.string.subscription_cancel else R.string.subscription_manage)
            val linearLayout2 = findRequiredView(R.id.subscription_detail_rows) as LinearLayout
            linearLayout2.removeAllViews()

            val snapshot = SubscriptionCache.snapshot()
            val productId = snapshot.productId
            // The pricing phase's billing period is preferred, and the cached one is the fallback.
            val period: String? = entry?.billingPeriod ?: snapshot.billingPeriod
            val planName: String? = info?.productId ?: productId

            // Example: " p1y " trims and uppercases to "P1Y", which selects the yearly plan;
            // "P12M" maps to yearly as well.
            val normalizedPeriod = period?.trim()?.uppercase(Locale.ROOT)

            val planRes: Int? = when (normalizedPeriod) {
                "P1M" -> R.string.subscription_monthly_plan
                "P1Y" -> R.string.subscription_yearly_plan
                "P6M" -> R.string.subscription_six_month_plan
                "P12M" -> R.string.subscription_yearly_plan
                else -> null
            }

            // An unrecognised period falls back to the raw product id; a null or blank id leaves
            // out the plan row.
            val planLabel: String? = if (planRes != null) {
                getString(planRes)
            } else if (planName == null || planName.isBlank()) {
                null
            } else {
                planName
            }

            val planRow = if (planLabel != null) DetailRow(R.string.subscription_plan, planLabel) else null
            // The end date needs info. A CANCELLED subscription labels it "access until", and
            // every other status labels it "end date".
            val endDate = if (info != null) SubscriptionCalc.endDate(info, period) else null
            val endRow = if (endDate != null) {
                val labelRes = if (subscriptionStatus == SubscriptionStatus.CANCELLED) R.string.subscription_access_until
                else R.string.subscription_end_date
                DetailRow(labelRes, DateFormat.getDateInstance(1).format(endDate.getTime()))
            } else null

            // Price of the first base-plan offer for this product, else the cached price
            val renewalPrice: String? = if (planName == null) {
                null
            } else {
                // Keeps offers whose planId equals the product id and whose offerId is null or
                // empty, then takes the first that yields a phase price. Example: a base offer
                // with phases 0 and 4.99 gives 4.99. With no match, snapshot.price is used.
                purchaseData?.offers
                    ?.filter { it.planId == planName && it.offerId.isNullOrEmpty() }
                    ?.firstNotNullOfOrNull { findLatestPeriod(it)?.formattedPrice }
                    ?: snapshot.price
            }
            // The renewal price is shown only for an ACTIVE subscription, even when a price is
            // known.
            val priceRow = if (renewalPrice != null && subscriptionStatus == SubscriptionStatus.ACTIVE) {
                DetailRow(R.string.subscription_renewal_price, renewalPrice)
            } else null

            val autoRenewRow = if (boolean != null) {
                DetailRow(
                    R.string.subscription_auto_renew,
                    getString(if (boolean) R.string.subscription_auto_renew_on else R.string.subscription_auto_renew_off)
                )
            } else null

            // The state's start time wins over the cached one; either is converted to milliseconds
            // for the Calendar.
            val startTime = subscriptionState.startTime ?: snapshot.startTime
            val startRow = if (startTime != null) {
                val dateInstance = DateFormat.getDateInstance(1)
                val calendar = Calendar.getInstance()
                calendar.setTimeInMillis(startTime.toLong())
                DetailRow(R.string.subscription_started, dateInstance.format(calendar.getTime()))
            } else null

            val orderId = snapshot.orderId
            // Blank order ids are dropped. This branch does not check the showOrderId flag used in
            // the lifetime branch.
            val orderRow = if (orderId != null && !orderId.isBlank()) OrderRow(orderId) else null

            val list1 = listOfNotNull<DetailItem>(
                planRow,
                endRow,
                priceRow,
                autoRenewRow,
                startRow,
                orderRow
            )
            // Prepended so the lifetime ownership note appears first, above the subscription rows.
            val lifetimeRow = if (lifetime != null) {
                DetailRow(R.string.subscription_lifetime_plan, getString(R.string.subscription_lifetime_also_owned))
            } else null

            val allRows = listOfNotNull<DetailItem>(lifetimeRow) + list1
            (findRequiredView(R.id.subscription_details_card) as GlassCardLayout)
                .setVisibility(if (allRows.isEmpty()) 8 else 0)

            allRows.forEachIndexed { index, detailItem ->
                addDetailRow(linearLayout2, detailItem, index > 0)
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_SHELL_CONFIG = ShellConfig()

        /** The last pricing phase with a non-zero price, else the last phase. */
        @JvmStatic
        fun findLatestPeriod(purchaseGroup: PurchaseGroup?): PurchaseEntry? {
            // A null group or null pricing gives an empty list and so a null result. Example:
            // phase prices of 0, 4.99 and 9.99 micros-based yield the 9.99 phase; if all are 0,
            // the last phase is returned.
            val phases = purchaseGroup?.pricing?.phases ?: emptyList()
            return phases.lastOrNull { it.priceMicros > 0L } ?: phases.lastOrNull()
        }
    }
}
