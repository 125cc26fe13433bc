/*
 * Shows the user's subscription or lifetime-purchase status and a card of detail rows, behind a
 * feature flag. onCreate builds the app shell and inflates either a detail pane, when the shell
 * offers a detail group, or a bottom actions bar, then applies window insets, sets the toolbar and
 * starts two coroutines: one connects billing and one loads the product presenter.
 * updateSubscriptionUi turns SubscriptionDetails, the stored SubscriptionInfoStore values and the
 * optional lifetime purchase into rows that addDetailRow inflates one by one. requireView looks
 * views up in the shell, the detail pane and the main content, so the same row code serves both
 * layouts. The billing subscription handle is owned here: it is released before being replaced and
 * again in onDestroy.
 */
package com.torlelio.superapp.shared.subscription.screen

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.LoadingIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActionsBindingData
import unnamed.ActivitySubscriptionManageDetailBinding
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.BillingFeature
import unnamed.BillingManager
import unnamed.DetailRow
import unnamed.DeviceUtils
import unnamed.EntitlementState
import unnamed.Feature
import unnamed.FeatureFlags
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.MainBinding
import unnamed.ManageRequest
import unnamed.OptionsMenuHandler
import unnamed.OptionsMenuHost
import unnamed.OrderIdRow
import unnamed.ProductOffer
import unnamed.PurchaseRecord
import unnamed.ResourceRow
import unnamed.ShellConfig
import unnamed.StatusSummary
import unnamed.SubscriptionCalculator
import unnamed.SubscriptionDetails
import unnamed.SubscriptionHandle
import unnamed.SubscriptionInfoStore
import unnamed.SubscriptionState
import unnamed.TimelineEntry
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

class SubscriptionManageActivity : BaseActivity(), OptionsMenuHost {

    override val layoutMode: UiMode = UiMode.LEGACY

    /**
     * Handle returned by BillingManager.observe; at most one is held, and it is released both in
     * connectBilling and in onDestroy.
     */
    private var subscriptionHandle: SubscriptionHandle? = null
    private var cachedSku: String? = null
    /**
     * Written from the computed status on every updateSubscriptionUi call; it stays null when
     * there is no subscription.
     */
    private var autoRenewEnabled: Boolean? = null
    /**
     * When this is set and there is no subscription, updateSubscriptionUi shows only the lifetime
     * rows; with a subscription it adds one extra "also owned" row.
     */
    private var lifetimePurchase: PurchaseRecord? = null
    private var manageRequest: ManageRequest? = null
    /**
     * Its aliveProducts are the first source for the renewal price shown in the details card.
     */
    private var entitlementState: EntitlementState? = null

    private lateinit var binding: MainBinding
    private var menuHandler: OptionsMenuHandler? = null
    /**
     * Alias for this, used where a lambda or a WeakReference needs the activity itself.
     */
    private val activity = this
    /**
     * Resolved while the activity is being constructed, so a missing application object makes
     * construction fail with an IllegalStateException from error().
     */
    private val installId: String = AppIdProvider.resolve(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )
    /**
     * Created on first access, and that first access is the presenter.load() call on the IO
     * dispatcher in onCreate.
     */
    private val presenter by lazy { SubscriptionProductPresenter(activity) }
    private lateinit var appShell: AppShell
    private var detailBinding: ActivitySubscriptionManageDetailBinding? = null
    private var actionsBinding: ActionsBindingData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the flag off the activity finishes before any view work, so binding and appShell
        // stay uninitialized; onDestroy still runs but only touches nullable fields.
        if (!FeatureFlags.read(Feature.SUBSCRIPTION_MANAGEMENT)) {
            finish()
            return
        }
        appShell = inflateAppShell(APP_SHELL_CONFIG)
        val root = appShell.contentGroup
        // Inflated straight into the shell's content group, because the root is passed and
        // attachment is the default, so its ids can be found through root and contentGroup.
        layoutInflater.inflate(R.layout.activity_subscription_manage, root)
        // Required views throw an NPE that names the missing resource, while the detail rows and
        // card looked up below are allowed to be absent in this layout.
        val activationText = ViewBindings.findChildViewById<TextView>(root, R.id.activated_txt)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.activated_txt)}")
        val featureGroupsContainer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.feature_groups_container)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.feature_groups_container)}")
        val subscriptionDetailRows = ViewBindings.findChildViewById<LinearLayout>(root, R.id.subscription_detail_rows)
        val subscriptionDetailsCard = ViewBindings.findChildViewById<CardView>(root, R.id.subscription_details_card)
        val staticScroll = ViewBindings.findChildViewById<LazyContentView>(root, R.id.subscription_scroll)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.subscription_scroll)}")
        binding = MainBinding(
            root = root,
            activatedTxt = activationText,
            featureGroupsContainer = featureGroupsContainer,
            scroll = staticScroll
        )
        // A detail group exists only in some shell layouts; when it is present, the cancel button,
        // rows and card live in this pane rather than in the actions bar.
        detailBinding = appShell.detailGroup?.let { container ->
            val detailRoot = layoutInflater.inflate(
                R.layout.activity_subscription_manage_detail,
                container,
                false
            )
            container.addView(detailRoot)
            ViewBindings.findChildViewById<Button>(detailRoot, R.id.subscription_cancel_btn)
                ?: throw NullPointerException("Missing required view with ID: ${detailRoot.resources.getResourceName(R.id.subscription_cancel_btn)}")
            ViewBindings.findChildViewById<LinearLayout>(detailRoot, R.id.subscription_detail_rows)
                ?: throw NullPointerException("Missing required view with ID: ${detailRoot.resources.getResourceName(R.id.subscription_detail_rows)}")
            // The detail layout's root must itself be a LazyContentView; only this scroll is kept,
            // and the other views are fetched later through requireView.
            val detailScroll = detailRoot as LazyContentView
            ViewBindings.findChildViewById<CardView>(detailRoot, R.id.subscription_details_card)
                ?: throw NullPointerException("Missing required view with ID: ${detailRoot.resources.getResourceName(R.id.subscription_details_card)}")
            ViewBindings.findChildViewById<Button>(detailRoot, R.id.terms_of_use_btn)
                ?: throw NullPointerException("Missing required view with ID: ${detailRoot.resources.getResourceName(R.id.terms_of_use_btn)}")
            ActivitySubscriptionManageDetailBinding(detailScroll)
        }
        // The actions bar is built only when there is no detail pane, so the cancel and terms
        // buttons come from exactly one of the two layouts.
        actionsBinding = if (detailBinding == null) {
            layoutInflater.inflate(
                R.layout.activity_subscription_manage_actions,
                appShell.actionsGroup,
                false
            ).let { actionsRoot ->
                val actionsLayout = actionsRoot as LinearLayout
                ViewBindings.findChildViewById<Button>(actionsRoot, R.id.subscription_cancel_btn)
                    ?: throw NullPointerException("Missing required view with ID: ${actionsRoot.resources.getResourceName(R.id.subscription_cancel_btn)}")
                ViewBindings.findChildViewById<Button>(actionsRoot, R.id.terms_of_use_btn)
                    ?: throw NullPointerException("Missing required view with ID: ${actionsRoot.resources.getResourceName(R.id.terms_of_use_btn)}")
                ActionsBindingData(content = actionsLayout, placementRoot = actionsLayout)
            }
        } else {
            null
        }
        // The loading indicator is placed above the chrome only in the detail-pane layout.
        if (detailBinding != null) {
            val progressView = layoutInflater.inflate(
                R.layout.activity_subscription_manage_progress,
                appShell.actionsGroup,
                false
            ) ?: throw NullPointerException("rootView")
            appShell.addPlacedView(
                view = progressView as LoadingIndicator,
                placement = ViewPlacement.ABOVE_CHROME,
            )
        }
        actionsBinding?.let { actions ->
            appShell.addPlacedView(actions.placementRoot, ViewPlacement.ABOVE_CHROME)
        }

        menuHandler = OptionsMenuHandler(activity)
        // Insets are applied only on non-tablet devices; tablets keep the shell's default
        // handling.
        if (!DeviceUtils.isTablet(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and up, any of these three pane ids means a pane layout, so the bottom
                // inset goes to the scrolling views instead of the actions bar.
                val hasTabletPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                    findViewById<View?>(R.id.pane_detail) != null ||
                    findViewById<View?>(R.id.pane_storage) != null
                if (hasTabletPane) {
                    WindowInsetsHelper.applyInsets(
                        InsetsListener(
                            appShell.actionsGroup,
                            InsetMode.TOP_ONLY,
                        ),
                        InsetsListener(binding.scroll, InsetMode.TABLET_BOTTOM_ONLY),
                        InsetsListener(detailBinding?.scroll, InsetMode.TABLET_BOTTOM_ONLY),
                    )
                } else {
                    WindowInsetsHelper.applyInsets(
                        InsetsListener(
                            view = appShell.actionsGroup,
                            mode = InsetMode.TOP_ONLY,
                        ),
                        InsetsListener(
                            view = actionsBinding?.content,
                            mode = InsetMode.BOTTOM_ONLY,
                        ),
                    )
                }
            } else {
                // Below API 30 the whole inset, not just the top, is handed to the actions group.
                WindowInsetsHelper.applyAllInsets(
                    arrayOf(
                        InsetsListener(
                            view = appShell.actionsGroup,
                            mode = InsetMode.FULL,
                        ),
                    )
                )
            }
        }
        appShell.attachTo(activity)
        appShell.setToolbar(
            ToolbarState(
                title = getString(R.string.settings_subscription),
                endIcon = if (DeviceUtils.isTablet(activity)) IconDefault.Close else IconModern.Close,
            )
        )
        // lifecycleScope runs on the main dispatcher by default, so billing setup runs there, and
        // both coroutines are cancelled when the activity is destroyed.
        activity.lifecycleScope.launch {
            connectBilling()
        }
        // Presenter loading is sent to the IO dispatcher so the main thread is not blocked.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            presenter.load()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean =
        menuHandler?.createOptionsMenu(menu) ?: false

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (menuHandler?.onOptionsItemSelected(item) == true) true else super.onOptionsItemSelected(item)

    override fun onDestroy() {
        super.onDestroy()
        // The handle is released after super.onDestroy so a later billing callback finds no
        // observer held by this activity.
        manageRequest = null
        subscriptionHandle?.release()
        subscriptionHandle = null
    }

    /**
     * Billing callbacks check this so they don't touch a finishing or destroyed activity.
     */
    fun isAlive(): Boolean = !isFinishing && !isDestroyed

    private fun connectBilling() {
        with(BillingManager) {
            initialize(activity.application)
            // Releasing the old handle first means a repeated call replaces the observer rather
            // than holding two.
            subscriptionHandle?.release()
            subscriptionHandle = observe(BillingFeature.MANAGE_SUBSCRIPTION)
            // A weak reference keeps the connect callbacks from holding the activity in memory
            // after it is gone.
            val activityRef = WeakReference(activity)
            // Both the connect and disconnect callbacks only invalidate the options menu, so the
            // menu is rebuilt for the new billing state.
            connect(
                onConnected = {
                    val target = activityRef.get()
                    if (target != null && target.isAlive()) target.invalidateOptionsMenu()
                },
                onDisconnected = {
                    val target = activityRef.get()
                    if (target != null && target.isAlive()) target.invalidateOptionsMenu()
                },
            )
        }
    }

    // Looks a view up in the shell, then in the detail pane, then in the main content.
    private fun requireView(id: Int): View {
        val view = appShell.findView(id)
            ?: detailBinding?.scroll?.findViewById<View>(id)
            ?: appShell.contentGroup.findViewById<View>(id)
        // If no source has the id, requireNotNull throws an IllegalArgumentException.
        return requireNotNull(view)
    }

    private fun updateSubscriptionUi(subscription: SubscriptionDetails?, entry: TimelineEntry?) {
        // Without a subscription the summary is NONE with every other field null, so the
        // auto-renew row is left out and the cancel button reads "manage".
        val status = subscription?.let { SubscriptionCalculator.summarize(it, System.currentTimeMillis(), entry?.price) } ?: StatusSummary(
            SubscriptionState.NONE,
            null,
            null,
            null,
            null,
        )
        val state = status.state
        autoRenewEnabled = status.autoRenew
        val lifetime = lifetimePurchase
        // Lifetime-only case: the cancel button is hidden and the rows are the plan, the purchase
        // date, no renewal, coverage and, if the flag is on, the token as order id.
        if (subscription == null && lifetime != null) {
            binding.activatedTxt.setText(R.string.subscription_lifetime_active)
            (requireView(R.id.subscription_cancel_btn) as Button).visibility = View.GONE
            val container = requireView(R.id.subscription_detail_rows) as LinearLayout
            container.removeAllViews()
            val rows = listOfNotNull(
                ResourceRow(R.string.subscription_plan, getString(R.string.subscription_lifetime_plan)),
                lifetime.json.optLong("purchaseTime").takeIf { it > 0L }?.let { purchaseTime ->
                    ResourceRow(
                        R.string.subscription_lifetime_purchased_on,
                        DateFormat.getDateInstance(DateFormat.LONG)
                            .format(Calendar.getInstance().apply { timeInMillis = purchaseTime }.time)
                    )
                },
                ResourceRow(R.string.subscription_auto_renew, getString(R.string.subscription_lifetime_no_renewal)),
                ResourceRow(R.string.subscription_lifetime_coverage, getString(R.string.subscription_lifetime_plan_sum)),
                lifetime.token()?.takeIf { it.isNotBlank() && FeatureFlags.read(Feature.ORDER_ID_VISIBLE) }?.let(::OrderIdRow),
            )
            (requireView(R.id.subscription_details_card) as CardView).visibility = View.VISIBLE
            // Each row after the first gets a divider, so three rows show two dividers.
            rows.forEachIndexed { index, row -> addDetailRow(container, row, showDivider = index > 0) }
            return
        }
        val detailCancelButton = requireView(R.id.subscription_cancel_btn) as Button
        detailCancelButton.visibility = View.VISIBLE
        binding.activatedTxt.setText(
            when (state) {
                SubscriptionState.ACTIVE -> R.string.subscription_activated
                SubscriptionState.CANCELLED -> R.string.subscription_state_cancelled
                SubscriptionState.PENDING -> R.string.subscription_state_pending
                SubscriptionState.EXPIRED -> R.string.subscription_state_expired
                SubscriptionState.UNKNOWN -> R.string.subscription_not_activated
                SubscriptionState.NONE -> R.string.subscription_not_activated
            }
        )
        detailCancelButton.setText(
            if (status.autoRenew == true) {
                R.string.subscription_cancel
            } else {
                R.string.subscription_manage
            }
        )

        val detailRows = requireView(R.id.subscription_detail_rows) as LinearLayout
        // The rows are cleared first, so calling this again replaces the card instead of appending
        // to it.
        detailRows.removeAllViews()

        val info = SubscriptionInfoStore.current()
        // Values from the pricing entry win, and the stored info fills the gaps.
        val period = entry?.billingPeriod ?: info.period
        val productName = subscription?.sku ?: info.sku

        // Normalizes an ISO 8601 period: " p12m " becomes "P12M" and maps to the yearly text,
        // while an unlisted period such as "P3M" gives null.
        fun billingPeriodText(raw: String?): Int? {
            return when (raw?.trim()?.uppercase()) {
                "P1M" -> R.string.subscription_monthly_plan
                "P1Y", "P12M" -> R.string.subscription_yearly_plan
                "P6M" -> R.string.subscription_six_month_plan
                else -> null
            }
        }

        // If the period is not recognised, the plan falls back to the product id, and a blank id
        // gives no plan row.
        val planText = billingPeriodText(period)?.let { getString(it) }
            ?: productName?.takeIf { it.isNotBlank() }
        val planRow = planText?.let { ResourceRow(R.string.subscription_plan, it) }

        // The date label reads "access until" for a cancelled subscription and "end date"
        // otherwise, and no row is shown when no date can be computed.
        val endDateRow = subscription?.let { SubscriptionCalculator.renewalDate(it, period) }?.let { expiryDate ->
            ResourceRow(
                if (state == SubscriptionState.CANCELLED) R.string.subscription_access_until else R.string.subscription_end_date,
                DateFormat.getDateInstance(DateFormat.LONG).format(expiryDate.time)
            )
        }

        // Price of the base offer for this product, falling back to the stored price.
        val renewalPriceText = (subscription?.sku ?: info.sku)?.let { productId ->
            entitlementState?.aliveProducts
                ?.filter { it.productId == productId && it.offerId.isNullOrEmpty() }
                ?.firstNotNullOfOrNull { lastPaidEntry(it)?.price }
                ?: info.price
        }
        // The renewal price comes from base-offer entries, that is entries with no offer id, for
        // the same product, then from info.price; it is shown only while the state is ACTIVE.
        val renewalPriceRow = renewalPriceText
            ?.takeIf { state == SubscriptionState.ACTIVE }
            ?.let { ResourceRow(R.string.subscription_renewal_price, it) }

        val autoRenewRow = status.autoRenew?.let {
            ResourceRow(
                R.string.subscription_auto_renew,
                getString(if (it) R.string.subscription_auto_renew_on else R.string.subscription_auto_renew_off)
            )
        }

        // The start date uses the summary's start time first and the stored purchase time second.
        val startedRow = (status.startedAt ?: info.purchaseTime)?.let { startedAt ->
            ResourceRow(
                R.string.subscription_started,
                DateFormat.getDateInstance(DateFormat.LONG)
                    .format(Calendar.getInstance().apply { timeInMillis = startedAt }.time)
            )
        }

        // A blank order id is treated as absent.
        val orderIdRow = info.orderId?.takeIf { it.isNotBlank() }?.let(::OrderIdRow)

        val subscriptionRows = listOfNotNull(planRow, endDateRow, renewalPriceRow, autoRenewRow, startedRow, orderIdRow)
        val lifetimeRow = lifetime?.let {
            ResourceRow(R.string.subscription_lifetime_plan, getString(R.string.subscription_lifetime_also_owned))
        }
        // The lifetime row goes first, and the card is hidden only when every row is null.
        val rows = listOfNotNull(lifetimeRow) + subscriptionRows

        (requireView(R.id.subscription_details_card) as CardView).visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        rows.forEachIndexed { index, row -> addDetailRow(detailRows, row, showDivider = index > 0) }
    }

    private fun addDetailRow(container: LinearLayout, row: DetailRow, showDivider: Boolean) {
        // Order-id rows get the layout with a copy button only on non-tablet devices; on tablets
        // they render like any other row.
        val orderIdRow = (row as? OrderIdRow)?.takeIf { !DeviceUtils.isTablet(this) }
        val layout = if (orderIdRow != null) {
            R.layout.item_subscription_order_row
        } else {
            R.layout.item_subscription_detail_row
        }
        val view = layoutInflater.inflate(layout, container, false)
        view.findViewById<View>(R.id.detail_row_divider).visibility = if (showDivider) View.VISIBLE else View.GONE
        view.findViewById<android.widget.TextView>(R.id.detail_row_label).text = getString(row.labelRes)
        view.findViewById<android.widget.TextView>(R.id.detail_row_value).apply {
            text = row.value
            // An empty value hides the value view, leaving only the label.
            visibility = if (row.value.isEmpty()) View.GONE else View.VISIBLE
        }
        if (orderIdRow != null) {
            view.findViewById<ImageButton>(R.id.detail_row_copy).apply {
                contentDescription = getString(R.string.subscription_order_id_copy)
                setOnClickListener {
                    // Copies the row's value to the clipboard under the label "Order ID".
                    this@SubscriptionManageActivity.copyToClipboard("Order ID", orderIdRow.value)
                }
            }
        }
        container.addView(view)
    }

    companion object {
        /**
         * The shell is built with no flags set.
         */
        @JvmField
        val APP_SHELL_CONFIG = ShellConfig(flags = 0)

        // Last pricing entry with a positive price, otherwise the first entry.
        @JvmStatic
        fun lastPaidEntry(offer: ProductOffer?): TimelineEntry? {
            // Example: price micros of [0, 4990000, 0] return the second entry; all zeros return
            // the first; a null offer or empty pricing returns null.
            val entries = offer?.pricing?.entries ?: emptyList()
            return entries.lastOrNull { it.priceMicros > 0L } ?: entries.firstOrNull()
        }
    }
}
