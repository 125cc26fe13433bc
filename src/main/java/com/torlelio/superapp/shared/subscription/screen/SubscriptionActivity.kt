/*
 * Runs a paywall screen that sells subscription plans and a lifetime unlock through a shared
 * billing client. onCreate builds the shell, then inflates the main content plus either a detail
 * pane or a bottom actions overlay, checks the required views, applies insets and sets up the
 * toolbar, and finally hands the rest of the setup to a coroutine on the lifecycle scope.
 * setupPaywallContent fills in the copy, styles the plan buttons and wires the click listeners.
 * The selected plan lives in the plan_group toggle group, which findViewInLayouts searches across
 * several layouts. getSelectedPlan turns the checked button into a plan key that analytics, trial
 * text, renewal text and purchase recording all read. onPurchasesUpdated routes billing results to
 * acknowledgement, analytics or error display, while finish and onDestroy record the dismissal and
 * release the timers and pending callbacks.
 */
package com.torlelio.superapp.shared.subscription.screen

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.AppBarLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ButtonToggleGroup
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.LoadingIndicator
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

import java.lang.ref.WeakReference
import java.util.Locale

import unnamed.AcknowledgeRequest
import unnamed.ActionsBinding
import unnamed.ActivityActionBlock
import unnamed.ActivityLazyInitializer
import unnamed.ActivityMethodReference
import unnamed.ActivityRefCallback
import unnamed.ActivityRefResultCallback
import unnamed.AnalyticsEvent
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.AppShellInsets
import unnamed.BillingClientHolder
import unnamed.BillingErrorMessages
import unnamed.BillingErrorPresenter
import unnamed.BillingErrorRunnable
import unnamed.BillingProducts
import unnamed.BillingResult
import unnamed.BrandText
import unnamed.CampaignRegistry
import unnamed.ChildFilter
import unnamed.CoroutineLauncher
import unnamed.CountdownController
import unnamed.Desktop
import unnamed.DetailBinding
import unnamed.DeviceUtils
import unnamed.DurationKeys
import unnamed.EntitlementChecker
import unnamed.FeatureFlagStore
import unnamed.FeatureGroups
import unnamed.FlagReader
import unnamed.FrequencyTables
import unnamed.GlassIterator
import unnamed.GlassSequence
import unnamed.GlassSortKey
import unnamed.InflaterHolder
import unnamed.InsetMode
import unnamed.LazyValue
import unnamed.LifecycleScope
import unnamed.LifetimeAckCallback
import unnamed.LifetimeNotice
import unnamed.LifetimeUnlockAction
import unnamed.NewWindowCallback
import unnamed.OfferDefaults
import unnamed.OfferSelector
import unnamed.OptionsMenuDelegate
import unnamed.OptionsMenuHost
import unnamed.PaywallClock
import unnamed.PaywallCopy
import unnamed.PlanCheckedListener
import unnamed.PlanPriceLookup
import unnamed.PlanPricesBlock
import unnamed.PlanType
import unnamed.PricePhase
import unnamed.ProductDetailsHolder
import unnamed.ProgressIndicatorHolder
import unnamed.PurchaseCompletedBlock
import unnamed.PurchaseItem
import unnamed.PurchaseRecorder
import unnamed.RenewalPeriod
import unnamed.RenewalTextMatcher
import unnamed.RequestedOffer
import unnamed.ResultFuture
import unnamed.SavingsCalculator
import unnamed.ScreenBinding
import unnamed.ScreenFlow
import unnamed.SecondaryFlags
import unnamed.SessionRepository
import unnamed.SessionSource
import unnamed.ShellConfig
import unnamed.SubscriptionBlock
import unnamed.SubscriptionClickListener
import unnamed.TextViewSource
import unnamed.ThemeColors
import unnamed.TimerHolder
import unnamed.ToolbarState
import unnamed.TvExit
import unnamed.UiMode
import unnamed.ViewBindingLookup
import unnamed.ViewBundle
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

/**
 * Serves as both the screen and a billing purchase callback target: onPurchasesUpdated is
 * overridden here, and onDestroy removes this instance from BillingClientHolder.listeners.
 */
class SubscriptionActivity : BaseActivity(), TextViewSource, OptionsMenuHost {
    /**
     * Assigned near the end of onCreate, after every required view has been found. This lateinit
     * field, like appShell, throws if it is read earlier, so findViewInLayouts,
     * updatePlanRenewalText and setupPaywallContent must only run after onCreate has finished its
     * layout work.
     */
    lateinit var binding: ScreenBinding
    /**
     * The shell owns the chrome container and the content container, and most view lookups and
     * text updates in this class go through them.
     */
    lateinit var appShell: AppShell
    // Detail side binding (null when there is no detail container).
    var detailBinding: DetailBinding? = null
    // Actions surface binding (null when the actions live in the detail pane).
    var actionsBinding: ActionsBinding? = null
    /**
     * Holds the loading indicator that onCreate inflates and adds as an overlay above the chrome.
     */
    var progressIndicator: ProgressIndicatorHolder? = null
    var pendingDetails: ProductDetailsHolder? = null
    var menuHandler: OptionsMenuDelegate? = null
    var pendingAction: String? = null
    /**
     * Read for trial text, the savings comparison and purchase recording. While it is null,
     * updateTrialText hides the trial card and updatePlanRenewalText shows no savings text.
     */
    var productDetails: ProductDetailsHolder? = null
    /**
     * Guards finish so the dismissal is recorded at most once per instance, even when finish is
     * called again.
     */
    var noCommit = false
    /**
     * Set by setupPaywallContent and holds the requested offer and its countdown. While it is
     * null, updateTrialText finds no offer, and onDestroy has no timer to stop.
     */
    var offerState: ViewBundle? = null
    /**
     * Cancelled and cleared in onDestroy, together with restoreCallback.
     */
    var purchaseCallback: ResultFuture? = null
    /**
     * Also cancelled and cleared at the start of every onPurchasesUpdated call, before the result
     * is looked at.
     */
    var restoreCallback: ResultFuture? = null
    override val uiMode: UiMode = UiMode.LEGACY
    /**
     * Resolved once when the instance is constructed. If the application runtime is not
     * initialized, construction fails with IllegalStateException. The value is used for branding
     * text, analytics events, the lifetime notice and feature groups.
     */
    val appPackage: String = AppIdProvider.packageName(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )
    val activity: SubscriptionActivity = this
    /**
     * Created lazily on first access. Every use in this class casts the value to
     * BillingErrorPresenter.
     */
    val errorHandler = LazyValue(ActivityLazyInitializer(this, 0))
    /**
     * Maps a plan key to a billing-period string and is checked before the built-in ISO 8601
     * defaults in updatePlanRenewalText. A missing key falls back to the default for that plan.
     */
    val priceOverrides = LinkedHashMap<String, String>()
    /**
     * Created lazily. It is read as a String, both as the analytics source and to choose the
     * paywall copy.
     */
    val sourceLabel = LazyValue(ActivityLazyInitializer(this, 1))
    val billingPolicy: SessionRepository = SessionSource.sessionRepository()
    val billingRepository: BillingProducts = SessionSource.billingProducts()

    companion object {
        @JvmField
        val DEFAULT_SHELL_CONFIG = ShellConfig(null, null, null, null, null, 0, null, 0, null, 2097119)
    }

    /**
     * Shows an error for a raw billing response code. The retry and restore method references,
     * along with the message, are built before canShow is checked, and nothing is shown when the
     * presenter declines. The runnable is posted through runOnUiThread, so the display happens on
     * the UI thread whichever thread calls this.
     */
    fun showBillingErrorCode(code: Int) {
        val presenter = errorHandler.value as BillingErrorPresenter
        val retry = ActivityMethodReference(
            0, this, SubscriptionActivity::class.java, "retryLastAction", "retryLastAction()V", 0, 20
        )
        val restore = ActivityMethodReference(
            0, this, SubscriptionActivity::class.java, "restorePurchases", "restorePurchases()V", 0, 22
        )
        val message = BillingErrorMessages.forCode(presenter.activity, code)
        if (!presenter.canShow()) {
            return
        }
        presenter.activity.runOnUiThread(BillingErrorRunnable(presenter, code, retry, message, restore, 1))
    }

    /**
     * Same flow as showBillingErrorCode, but the response code and message come from the full
     * BillingResult. onPurchasesUpdated calls this for every outcome except success and
     * cancellation.
     */
    fun showBillingError(result: BillingResult) {
        val presenter = errorHandler.value as BillingErrorPresenter
        val retry = ActivityMethodReference(
            0, this, SubscriptionActivity::class.java, "retryLastAction", "retryLastAction()V", 0, 24
        )
        val restore = ActivityMethodReference(
            0, this, SubscriptionActivity::class.java, "restorePurchases", "restorePurchases()V", 0, 26
        )
        val code = result.responseCode
        val host = presenter.activity
        val message = BillingErrorMessages.forResult(result, host)
        if (!presenter.canShow()) {
            return
        }
        host.runOnUiThread(BillingErrorRunnable(presenter, code, retry, message, restore, 1))
    }

    /**
     * Runs the given action inside a coroutine launched on the activity's lifecycle scope, not
     * inline on the caller's stack.
     */
    fun runAction(action: String) {
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, ActivityActionBlock(this, action, null, 25), 3)
    }

    /**
     * Rewrites the line under the plan buttons to match the checked plan, and returns at once when
     * no layout contains plan_group. The lifetime notice is updated first, with whether lifetime
     * is checked. When lifetime is checked, the line shows the lifetime summary. Otherwise the
     * plan key picks a billing period, which picks the renewal string, and that string may be
     * prefixed by a savings percentage.
     */
    fun updatePlanRenewalText() {
        val planGroup = findViewInLayouts(R.id.plan_group) as ButtonToggleGroup? ?: return
        val checkedId = planGroup.checkedButtonId
        LifetimeNotice.update(appShell.chromeContainer(), appPackage, checkedId == R.id.lifetime_btn)

        // Dynamic renewal line under the plan buttons
        if (checkedId == R.id.lifetime_btn) {
            val container = appShell.chromeContainer()
            // Looks up the text view by id first. If it is absent, each child of the chrome
            // container is searched with RenewalTextMatcher and the first match is used. If
            // neither search finds it, the text is left unchanged.
            var renewalView = container.findViewById<TextView>(R.id.subscription_dynamic_renewal_text)
            if (renewalView == null) {
                val matcher = RenewalTextMatcher(this, 1)
                renewalView = container.children.firstNotNullOfOrNull { AppShellInsets.findTextView(it, matcher) }
            }
            if (renewalView != null) {
                renewalView.text = getString(R.string.subscription_lifetime_plan_sum)
            }
        } else {
            // When no button is checked, or an unknown one is, the key is null. The period is then
            // null too, which later selects the generic renew string.
            val planKey = when (checkedId) {
                R.id.monthly_btn -> "monthly"
                R.id.six_month_btn -> DurationKeys.six()
                R.id.yearly_btn -> "yearly"
                else -> null
            }
            // An override for the key wins over the defaults. For example, with no overrides and
            // yearly checked, the period becomes P1Y.
            val period = planKey?.let { priceOverrides[it] }
                ?: when (planKey) {
                    "monthly" -> "P1M"
                    DurationKeys.six() -> "P6M"
                    "yearly" -> "P1Y"
                    else -> null
                }
            val container = appShell.chromeContainer()

            // Savings compared with paying monthly, when enabled
            var savingsText: String? = null
            // The savings line needs a known plan key, the showSavings flag switched on, and
            // subscription offers on the loaded product details.
            if (planKey != null && FlagReader.read(SecondaryFlags.showSavings) as Boolean) {
                val offers = productDetails?.subscriptionOffers
                if (offers != null) {
                    // Prices are looked up by plan key. If either the monthly price or the
                    // selected plan's price is missing, no savings line is shown.
                    val priceLookup = PlanPriceLookup(offers, 4)
                    val monthlyPrice = priceLookup.invoke("monthly") as Long?
                    if (monthlyPrice != null) {
                        val planPrice = priceLookup.invoke(planKey) as Long?
                        if (planPrice != null) {
                            // Passes the plan's length in months, the monthly price and the plan
                            // price. A null result means no savings text.
                            val savings = SavingsCalculator.savingsFor(
                                SavingsCalculator.periodMonths(planKey),
                                monthlyPrice,
                                planPrice,
                            )
                            if (savings != null) {
                                // The %d%% format turns a percent of 25 into 25%, which is then
                                // placed into the savings string resource.
                                savingsText = getString(
                                    R.string.subscription_plan_savings,
                                    String.format(Locale.getDefault(), "%d%%", savings.percent),
                                )
                            }
                        }
                    }
                }
            }

            // Same two-step lookup as in the lifetime branch: first by id, then through the
            // matcher over the chrome container's children.
            var renewalView = container.findViewById<TextView>(R.id.subscription_dynamic_renewal_text)
            if (renewalView == null) {
                val matcher = RenewalTextMatcher(this, 1)
                renewalView = container.children.firstNotNullOfOrNull { AppShellInsets.findTextView(it, matcher) }
            }
            if (renewalView != null) {
                // The period is upper-cased with Locale.ROOT so that p1y still matches. P12M also
                // counts as yearly, and any other value, or null, falls to OTHER and the generic
                // renew string.
                val normalized = period?.uppercase(Locale.ROOT)
                val renewal = when (normalized) {
                    "P1M" -> RenewalPeriod.MONTHLY
                    "P1Y" -> RenewalPeriod.YEARLY
                    "P6M" -> RenewalPeriod.SIX_MONTHLY
                    "P12M" -> RenewalPeriod.YEARLY
                    else -> RenewalPeriod.OTHER
                }
                val unitRes = when (renewal) {
                    RenewalPeriod.MONTHLY -> R.string.subscription_renew_monthly
                    RenewalPeriod.SIX_MONTHLY -> R.string.subscription_renew_six_monthly
                    RenewalPeriod.YEARLY -> R.string.subscription_renew_yearly
                    RenewalPeriod.OTHER -> R.string.subscription_renew
                }
                val unitText = getString(unitRes)
                // Joins the savings text and the unit text with two spaces and drops a blank
                // savings string. For example, yearly with savings text and a P1Y period gives the
                // savings text, two spaces, then the yearly renewal string.
                renewalView.text = if (savingsText != null && !savingsText.isBlank()) {
                    "$savingsText  $unitText"
                } else {
                    unitText
                }
            }
        }
    }

    /**
     * Shows the trial card only when the selected plan is not lifetime, an offer is chosen for it,
     * that offer has a trial, and its pricing holds a zero-priced phase whose period ends in D, M
     * or W. In every other case the card is hidden.
     */
    fun updateTrialText() {
        val details = productDetails
        val selectedPlan = getSelectedPlan()
        val bundle = offerState
        // A lifetime selection, missing product details or a missing offerState all give a null
        // offer, and so a hidden card.
        val offer = if (details != null && selectedPlan != "lifetime" && bundle != null) {
            val candidates = ViewBundle.offerCandidates(details, selectedPlan)
            // Passes the requested offer's id, or null when no offer was requested, to pickOffer
            // together with the candidates for the selected plan.
            val requested = bundle.requestedOffer as RequestedOffer?
            OfferSelector.pickOffer(requested?.offerId, candidates)?.offer
        } else {
            null
        }
        val trialOffer = offer?.takeIf { it.hasTrial }
        // The free phase of the matching offer is the one priced at zero
        var freePhase: PricePhase? = null
        if (trialOffer != null && details != null) {
            // Finds the matching offer details by offer id. If none matches, freePhase stays null
            // and the card is hidden.
            val offerDetails = details.subscriptionOffers?.firstOrNull { it.offerId == trialOffer.offerId }
            if (offerDetails != null) {
                freePhase = offerDetails.pricingPhases.phases.firstOrNull { it.priceAmountMicros == 0L }
            }
        }

        var durationText: String? = null
        val period = freePhase?.billingPeriod
        if (period != null) {
            // The period is an ISO 8601 duration: its last character is the unit and the
            // characters between P and the unit are the count. For example, P7D gives unit D and
            // count 7, so the days plural reads with 7. A non-numeric count becomes 0, and an
            // unknown unit gives an empty string, which hides the card.
            val unit = period.last()
            val count = period.substring(1, period.length - 1).toIntOrNull(10) ?: 0
            durationText = when (unit) {
                'D' -> resources.getQuantityString(R.plurals.days, count, count)
                'M' -> resources.getQuantityString(R.plurals.months, count, count)
                'W' -> resources.getQuantityString(R.plurals.weeks, count, count)
                else -> ""
            }
        }
        val trialText = durationText ?: ""

        val trialCard = findViewInLayouts(R.id.subscription_trial) as CardView?
        val trialLabel = findViewInLayouts(R.id.subscription_trial_txt) as com.torlelio.nextui.component.TextView?
        if (trialText.isNotEmpty() && trialLabel != null) {
            trialLabel.text = getString(R.string.subscription_trial_txt, trialText)
            trialCard?.visibility = View.VISIBLE
        } else {
            trialCard?.visibility = View.GONE
        }
    }

    /**
     * Waits for the billing client to become ready. Both callbacks hold only a weak reference to
     * this activity, so a pending readiness callback does not keep a finished activity reachable.
     */
    fun observeBilling(callback: NewWindowCallback) {
        val reference = WeakReference(this)
        BillingClientHolder.client.whenReady(
            ActivityRefCallback(reference, 0),
            ActivityRefResultCallback(reference, callback, 0),
        )
    }

    override fun finish() {
        // Records the paywall dismissal once for users without a subscription
        if (!noCommit) {
            // For subscribed users nothing is recorded and noCommit stays false, so the
            // subscription check runs again on each later finish call.
            if (!billingPolicy.isSubscribed()) {
                noCommit = true
                PaywallClock.recordDismissal(System.currentTimeMillis())
            }
        }
        // The dismissal is recorded before the framework finish is called.
        super.finish()
    }

    /**
     * Handles the result of a billing flow. The pending restore callback is cancelled first, and
     * nothing more happens if the activity is finishing or destroyed. Code 0 with a non-empty
     * purchase list is treated as success, and code 1 is logged as a cancellation. Anything else,
     * including code 0 with a null or empty list, is logged as a failure and shown as an error.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<PurchaseItem>?) {
        restoreCallback?.cancel()
        restoreCallback = null
        if (!isActive()) return

        if (result.responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            // A pending purchase still waits for payment
            if (purchases.any { it.purchaseState() == 2 }) {
                (errorHandler.value as BillingErrorPresenter).showMessage(R.string.subscription_pending_payment, null)
            }

            // Completed purchases (state 1) that include the lifetime product are handed to
            // acknowledgeLifetimePurchase before the subscription loop runs.
            val lifetimePurchases = purchases.filter { purchase ->
                purchase.purchaseState() == 1 && purchase.products().contains("lifetime")
            }
            for (purchase in lifetimePurchases) {
                acknowledgeLifetimePurchase(purchase)
            }
            // For each completed purchase of the base product, this logs success, sets the
            // ever-subscribed flag, and records the purchase with the currently selected plan.
            // Already-acknowledged purchases launch the completion block. A missing acknowledged
            // field also counts as acknowledged, because the default is true. The others are
            // acknowledged through the billing client, with a weak-referenced callback.
            for (purchase in purchases) {
                if (purchase.purchaseState() == 1 && purchase.products().contains(DurationKeys.base())) {
                    FrequencyTables.logEvent("purchase_success", buildAnalyticsEvent(null))
                    // The flag is only written while it is still false, so repeated purchases do
                    // not rewrite it.
                    if (!FeatureFlagStore.getBoolean("premiumCampaignEverSubscribed", false)) {
                        FeatureFlagStore.putBoolean("premiumCampaignEverSubscribed", true)
                    }
                    PurchaseRecorder.record(purchase, productDetails, getSelectedPlan())
                    if (purchase.json.optBoolean("acknowledged", true)) {
                        CoroutineLauncher.launch(
                            LifecycleScope.of(lifecycle), null, null, PurchaseCompletedBlock(this, null, 1), 3
                        )
                        continue
                    }
                    // A missing token throws IllegalArgumentException out of this callback, and
                    // any purchases after it in the list are not processed.
                    val token = purchase.purchaseToken()
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val params = AcknowledgeRequest()
                    params.purchaseToken = token
                    val reference = WeakReference(this)
                    BillingClientHolder.client.acknowledge(params, ActivityRefCallback(reference, 1))
                }
            }
            // Returns here so that the success path never reaches the failure logging below.
            return
        }
        if (result.responseCode == 1) {
            FrequencyTables.logEvent("billing_flow_cancelled", buildAnalyticsEvent(null))
            return
        }
        FrequencyTables.logEvent("billing_flow_failed", buildAnalyticsEvent(null))
        showBillingError(result)
    }

    /**
     * Builds the screen in a fixed order: flow marker, feature-flag gate, shell, content and
     * required-view checks, then the detail pane or the actions overlay. After that come the field
     * assignments, insets, toolbar and the launch of the subscription block. The fields are
     * assigned only after every required view has been confirmed, and the inset code relies on
     * those assignments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LifecycleScope.setScreenFlow(this, ScreenFlow.PURCHASE_FLOW)

        // When subscriptions are disabled, the screen finishes before any layout is built. finish
        // still records a dismissal for users who are not subscribed.
        if (!(FlagReader.read(SecondaryFlags.subscriptionEnabled) as Boolean)) {
            finish()
            return
        }

        val inflater = layoutInflater
        val shell = InflaterHolder.inflateShell(
            inflater,
            ShellConfig.copyWithDefaults(
                DEFAULT_SHELL_CONFIG, null, null, null, null, 0, UiMode.LEGACY, 0, false, false, 2095103
            ),
        )
        val shellRoot = shell.root
        val content = shell.contentContainer()
        inflater.inflate(R.layout.activity_subscription, content)

        // The scroll view is required. If it is missing, a NullPointerException naming the
        // resource is thrown.
        val scrollView = ViewBindingLookup.findChildViewById<LazyContentView>(content, R.id.subscription_scroll)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(content.resources.getResourceName(R.id.subscription_scroll))
            )
        ViewBindingLookup.findChildViewById<CardView>(content, R.id.subscription_trial)
        ViewBindingLookup.findChildViewById<com.torlelio.nextui.component.TextView>(content, R.id.subscription_trial_txt)
        val mainBinding = ScreenBinding(scrollView)

        // Only some shell layouts provide a detail container. When one is present, the detail
        // layout is inflated into it and must contain the secured label, all four plan buttons,
        // the toggle group, the subscribe button and the trial views.
        val detailContainer = shell.detailContainer
        val newDetailBinding: DetailBinding?
        if (detailContainer != null) {
            val detailView = inflater.inflate(R.layout.activity_subscription_detail, detailContainer, false)
            detailContainer.addView(detailView)
            // The checks stop at the first missing id. For example, if lifetime_btn is absent, the
            // error names lifetime_btn even when later ids are missing too.
            val missingId = when {
                ViewBindingLookup.findChildViewById<com.torlelio.nextui.component.TextView>(detailView, R.id.gplay_secured) == null -> R.id.gplay_secured
                ViewBindingLookup.findChildViewById<Button>(detailView, R.id.lifetime_btn) == null -> R.id.lifetime_btn
                ViewBindingLookup.findChildViewById<Button>(detailView, R.id.monthly_btn) == null -> R.id.monthly_btn
                ViewBindingLookup.findChildViewById<ButtonToggleGroup>(detailView, R.id.plan_group) == null -> R.id.plan_group
                ViewBindingLookup.findChildViewById<Button>(detailView, R.id.six_month_btn) == null -> R.id.six_month_btn
                ViewBindingLookup.findChildViewById<Button>(detailView, R.id.subscription_btn) == null -> R.id.subscription_btn
                ViewBindingLookup.findChildViewById<CardView>(detailView, R.id.subscription_trial) == null -> R.id.subscription_trial
                ViewBindingLookup.findChildViewById<com.torlelio.nextui.component.TextView>(detailView, R.id.subscription_trial_txt) == null -> R.id.subscription_trial_txt
                ViewBindingLookup.findChildViewById<Button>(detailView, R.id.yearly_btn) == null -> R.id.yearly_btn
                else -> 0
            }
            if (missingId != 0) {
                throw NullPointerException(
                    "Missing required view with ID: ".plus(detailView.resources.getResourceName(missingId))
                )
            }
            newDetailBinding = DetailBinding(detailView as LazyContentView)
        } else {
            newDetailBinding = null
        }

        // The root of the progress layout is cast directly to LoadingIndicator and then added as
        // an overlay above the chrome.
        val progressView = inflater.inflate(R.layout.activity_subscription_progress, shellRoot, false)
            ?: throw NullPointerException("rootView")
        val loadingIndicator = progressView as LoadingIndicator
        val progressHolder = ProgressIndicatorHolder()
        progressHolder.indicator = loadingIndicator
        val placement = ViewPlacement.ABOVE_CHROME
        shell.addOverlay(loadingIndicator, placement)

        // The actions overlay is built only when there is no detail pane, so the plan controls
        // live in exactly one of the two. Its checks cover the same views as the detail pane,
        // except the trial card and trial text.
        val newActionsBinding: ActionsBinding?
        if (newDetailBinding == null) {
            val actionsView = inflater.inflate(R.layout.activity_subscription_actions, shellRoot, false)
            val missingId = when {
                ViewBindingLookup.findChildViewById<com.torlelio.nextui.component.TextView>(actionsView, R.id.gplay_secured) == null -> R.id.gplay_secured
                ViewBindingLookup.findChildViewById<Button>(actionsView, R.id.lifetime_btn) == null -> R.id.lifetime_btn
                ViewBindingLookup.findChildViewById<Button>(actionsView, R.id.monthly_btn) == null -> R.id.monthly_btn
                ViewBindingLookup.findChildViewById<ButtonToggleGroup>(actionsView, R.id.plan_group) == null -> R.id.plan_group
                ViewBindingLookup.findChildViewById<Button>(actionsView, R.id.six_month_btn) == null -> R.id.six_month_btn
                ViewBindingLookup.findChildViewById<Button>(actionsView, R.id.subscription_btn) == null -> R.id.subscription_btn
                ViewBindingLookup.findChildViewById<Button>(actionsView, R.id.yearly_btn) == null -> R.id.yearly_btn
                else -> 0
            }
            if (missingId != 0) {
                throw NullPointerException(
                    "Missing required view with ID: ".plus(actionsView.resources.getResourceName(missingId))
                )
            }
            val actionsLayout = actionsView as LinearLayout
            newActionsBinding = ActionsBinding(actionsLayout, actionsLayout)
            shell.addOverlay(actionsLayout, placement)
        } else {
            newActionsBinding = null
        }

        // The shell is installed as content first, and the fields are assigned right after, before
        // any code that reads them.
        setShellContent(shell)
        appShell = shell
        binding = mainBinding
        detailBinding = newDetailBinding
        actionsBinding = newActionsBinding
        progressIndicator = progressHolder
        // The actions root is null whenever a detail pane exists.
        AppShellInsets.bind(this, appShell.chromeContainer(), actionsBinding?.root, false)
        menuHandler = OptionsMenuDelegate(this, 1)

        // Window insets for edge-to-edge layout, not applied on TV
        val host = activity
        // Insets are skipped on TV. On API 30 and later, a layout without any of the three pane
        // ids pads the shell top and the actions overlay bottom, while a pane layout pads the
        // content and detail roots at the bottom. Below API 30, full insets go to the shell root.
        if (!DeviceUtils.isTv(host)) {
            if (Build.VERSION.SDK_INT >= 30) {
                val navHostDetail = findViewById<View>(R.id.nav_host_detail)
                val paneDetail = findViewById<View>(R.id.pane_detail)
                val paneStorage = findViewById<View>(R.id.pane_storage)
                if (navHostDetail == null && paneDetail == null && paneStorage == null) {
                    WindowInsetsHelper.applyInsets(
                        Pair(appShell.root, InsetMode.TOP_ONLY),
                        Pair(actionsBinding?.root, InsetMode.BOTTOM_ONLY),
                    )
                } else {
                    WindowInsetsHelper.applyInsets(
                        Pair(appShell.root, InsetMode.TOP_ONLY),
                        Pair(binding.root, InsetMode.TABLET_BOTTOM_ONLY),
                        Pair(detailBinding?.root, InsetMode.TABLET_BOTTOM_ONLY),
                    )
                }
            } else {
                WindowInsetsHelper.applyAll(arrayOf<Pair<View?, InsetMode>>(Pair(appShell.root, InsetMode.FULL)))
            }
        }

        appShell.attachToolbar(this)
        // The toolbar shows the app name, with TvExit navigation on TV and Desktop navigation
        // elsewhere.
        appShell.setToolbarState(
            ToolbarState(
                getString(R.string.app_name_plus),
                null,
                null,
                if (DeviceUtils.isTv(host)) TvExit else Desktop,
                null,
                false,
                246,
            )
        )
        findViewById<AppBarLayout>(R.id.appbar)?.e(false, false, true)

        // The rest of the setup continues asynchronously in this block, which is launched only
        // after every view and field exists.
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, SubscriptionBlock(this, null, 3), 3)
    }

    /**
     * Returns false, so no menu is shown, when no delegate exists.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return menuHandler?.onCreateOptionsMenu(menu) ?: false
    }

    /**
     * Stops and drops the offer countdown timer, cancels both pending billing callbacks, and
     * removes this activity from the billing listeners before the framework teardown.
     */
    override fun onDestroy() {
        val bundle = offerState
        if (bundle != null) {
            val countdown = bundle.countdown as CountdownController
            val timerHolder = countdown.timerHolder as TimerHolder?
            if (timerHolder != null) {
                val timer = timerHolder.timer as CountDownTimer?
                timer?.cancel()
                timerHolder.timer = null
            }
            countdown.timerHolder = null
        }
        restoreCallback?.cancel()
        restoreCallback = null
        purchaseCallback?.cancel()
        purchaseCallback = null
        BillingClientHolder.listeners.remove(this)
        super.onDestroy()
    }

    /**
     * The delegate gets the first chance at the item, and the framework handles it only if the
     * delegate does not consume it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handler = menuHandler
        if (handler != null && handler.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows only the plans whose flags are on, falling back to monthly when all of them are off,
     * and then makes sure a valid plan is checked. If the checked button is still among the
     * visible plans, the method returns without changing it. Otherwise it checks the configured
     * default plan, or yearly, and if that plan is disabled it checks the last enabled plan in
     * monthly, six-month, yearly order.
     */
    fun updatePlanButtons() {
        val monthlyEnabled = FlagReader.read(SecondaryFlags.monthlyEnabled) as Boolean
        val sixMonthEnabled = FlagReader.read(SecondaryFlags.sixMonthEnabled) as Boolean
        val yearlyEnabled = FlagReader.read(SecondaryFlags.yearlyEnabled) as Boolean
        val options = buildList {
            if (monthlyEnabled) add(PlanType.MONTHLY)
            if (sixMonthEnabled) add(PlanType.SIX_MONTH)
            if (yearlyEnabled) add(PlanType.YEARLY)
        }.ifEmpty { listOf(PlanType.MONTHLY) }

        val planButtons = listOf(
            Pair(PlanType.MONTHLY, requireView(R.id.monthly_btn) as Button),
            Pair(PlanType.SIX_MONTH, requireView(R.id.six_month_btn) as Button),
            Pair(PlanType.YEARLY, requireView(R.id.yearly_btn) as Button),
        )
        for (planButton in planButtons) {
            // The lifetime button is not in this list, so its visibility is left unchanged here.
            planButton.second.visibility = if (options.contains(planButton.first)) View.VISIBLE else View.GONE
        }

        // Keep the current selection while it is still offered
        val currentGroup = findViewInLayouts(R.id.plan_group) as ButtonToggleGroup?
        val checkedId = currentGroup?.checkedButtonId
        // A checked lifetime button, or no checked button at all, never matches here and falls
        // through to reselection.
        for (option in options) {
            val buttonId = when (option) {
                PlanType.MONTHLY -> R.id.monthly_btn
                PlanType.SIX_MONTH -> R.id.six_month_btn
                PlanType.YEARLY -> R.id.yearly_btn
            }
            if (checkedId != null && buttonId == checkedId) {
                return
            }
        }

        val planGroup = requireView(R.id.plan_group) as ButtonToggleGroup
        // The default plan is trimmed and compared case-insensitively with the plan keys, then
        // with PlanType names. An empty or unmatched value leads to yearly.
        val defaultPlan = (FlagReader.read(SecondaryFlags.defaultPlan) as String).trim()
        var selected: PlanType? = null
        if (defaultPlan.length != 0) {
            selected = if (defaultPlan.equals("monthly", ignoreCase = true)) {
                PlanType.MONTHLY
            } else if (defaultPlan.equals(DurationKeys.six(), ignoreCase = true)) {
                PlanType.SIX_MONTH
            } else if (!defaultPlan.equals("yearly", ignoreCase = true)) {
                PlanType.entries.firstOrNull { it.name.equals(defaultPlan, ignoreCase = true) }
            } else {
                PlanType.YEARLY
            }
        }
        if (selected == null) {
            selected = PlanType.YEARLY
        }
        // Rebuilt with the same flags and order as the visible options.
        val enabledPlans = buildList {
            if (monthlyEnabled) add(PlanType.MONTHLY)
            if (sixMonthEnabled) add(PlanType.SIX_MONTH)
            if (yearlyEnabled) add(PlanType.YEARLY)
        }.ifEmpty { listOf(PlanType.MONTHLY) }
        if (!enabledPlans.contains(selected)) {
            // For example, with only monthly enabled and the default set to yearly, yearly is not
            // offered, so monthly, the last enabled plan, is checked.
            selected = enabledPlans.last()
        }
        val buttonId = when (selected) {
            PlanType.MONTHLY -> R.id.monthly_btn
            PlanType.SIX_MONTH -> R.id.six_month_btn
            PlanType.YEARLY -> R.id.yearly_btn
        }
        planGroup.o(buttonId, true)
    }

    /**
     * Logs a lifetime success, then unlocks at once when the purchase is already acknowledged or
     * the field is absent. Otherwise the purchase is acknowledged first, and the unlock action
     * goes to the acknowledgement callback. A missing token throws IllegalArgumentException.
     */
    fun acknowledgeLifetimePurchase(purchase: PurchaseItem) {
        FrequencyTables.logEvent("purchase_success", buildAnalyticsEvent("lifetime"))
        val reference = WeakReference(this)
        val unlockAction = LifetimeUnlockAction(reference, 0)
        if (purchase.json.optBoolean("acknowledged", true)) {
            unlockAction.invoke()
            return
        }
        val token = purchase.purchaseToken()
            ?: throw IllegalArgumentException("Purchase token must be set")
        val params = AcknowledgeRequest()
        params.purchaseToken = token
        BillingClientHolder.client.acknowledge(params, LifetimeAckCallback(this, unlockAction, reference, 23))
    }

    /**
     * Combines the package, source label and plan with the premium_* intent extras. Any missing
     * extra becomes null in the event.
     */
    fun buildAnalyticsEvent(plan: String?): AnalyticsEvent {
        val source = sourceLabel.value as String
        val placement = intent.getStringExtra("premium_placement")
        val campaignId = intent.getStringExtra("premium_campaign_id")
        val experimentId = intent.getStringExtra("premium_experiment_id")
        val variant = intent.getStringExtra("premium_variant")
        return AnalyticsEvent(
            appPackage, null, source, placement, campaignId, experimentId, variant, plan,
            null, null, null, null, null, 7938
        )
    }

    /**
     * Fills in the paywall and must run after onCreate has set appShell. It resolves and stores
     * the requested offer, sets the hero copy, and launches price loading. It then records an
     * impression, styles the plan selector, fixes the plan selection and wires the buttons.
     */
    fun setupPaywallContent() {
        val container = appShell.chromeContainer()
        val pkg = appPackage
        val bundle = ViewBundle(this, container, pkg)
        val launchIntent = intent
        // Offer requested by the caller, else the default offer; null if resolving fails
        val requestedOffer = runCatching {
            val offerId = launchIntent.getStringExtra("requested_offer_id")
            // A blank offer id counts as absent, and the default offer then comes from the paywall
            // clock. Any exception during this resolution makes the whole result null.
            val explicitOffer = if (offerId != null && !offerId.isBlank()) {
                RequestedOffer(offerId, CampaignRegistry.find(launchIntent.getStringExtra("premium_campaign_id")))
            } else {
                null
            }
            explicitOffer ?: OfferDefaults.fromClock(PaywallClock())
        }.getOrNull() as RequestedOffer?
        bundle.requestedOffer = requestedOffer
        offerState = bundle

        // The upgrade offer uses the upgrade hero strings and also shows the bundle message. Views
        // missing from the chrome container are skipped without error.
        if (requestedOffer?.offerId == "nextapp-upgrade") {
            val view: View = appShell.chromeContainer()
            val title = getString(R.string.premium_nextapp_offer_hero_title)
            val message = getString(R.string.premium_nextapp_offer_hero_message)
            val bundleMessage = getString(R.string.premium_bundle_message_bundle)
            val titleView = view.findViewById<TextView>(R.id.cta_title)
            if (titleView != null) {
                // For one package, every casing of PREMIUM is replaced. For example, Get Premium
                // becomes Get Plus.
                titleView.text = if (pkg == "com.example.burnfix") {
                    title.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
                } else {
                    title
                }
            }
            val messageView = view.findViewById<TextView>(R.id.cta_message)
            if (messageView != null) {
                messageView.text = if (pkg == "com.example.burnfix") {
                    message.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
                } else {
                    message
                }
                messageView.visibility = View.VISIBLE
            }
            val bundleMessageView = view.findViewById<TextView>(R.id.subscription_bundle_message)
            if (bundleMessageView != null) {
                bundleMessageView.text = if (pkg == "com.example.burnfix") {
                    bundleMessage.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
                } else {
                    bundleMessage
                }
                bundleMessageView.visibility = View.VISIBLE
            }
            CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, PlanPricesBlock(this, null, 10), 3)
        } else {
            // Copy is chosen from the source label and package. When an argument resource exists,
            // the argument is formatted into both the title and the message. Here, cta_title and
            // cta_message come from the activity and must be present.
            val copy = PaywallCopy.forSource(sourceLabel.value as String, pkg)
            val titleRes = copy.titleRes
            val argumentRes = copy.argumentRes
            val argument = if (argumentRes != null) getString(argumentRes.toInt()) else null
            val titleView = findViewById<TextView>(R.id.cta_title)
            val messageView = findViewById<TextView>(R.id.cta_message)
            titleView.text = if (argument == null) {
                BrandText.apply(getString(titleRes), pkg)
            } else {
                BrandText.apply(getString(titleRes, argument), pkg)
            }
            val messageRes = copy.messageRes
            messageView.text = if (argument == null) {
                BrandText.apply(getString(messageRes), pkg)
            } else {
                BrandText.apply(getString(messageRes, argument), pkg)
            }
            messageView.visibility = View.VISIBLE
            CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, PlanPricesBlock(this, null, 10), 3)
        }
        // The impression is recorded in both branches, after the copy has been set and price
        // loading has been launched.
        PaywallClock.recordImpression(System.currentTimeMillis())
        FrequencyTables.logEvent("paywall_impression", buildAnalyticsEvent(null))

        // Plan selector styling
        val planGroupView: View = requireView(R.id.plan_group) as ButtonToggleGroup
        val parent = planGroupView.parent
        // When the plan group's direct parent is a CardView, the card gets the low surface color
        // and no stroke.
        val card = if (parent is CardView) parent else null
        if (card != null) {
            val value = TypedValue()
            theme.resolveAttribute(R.attr.colorSurfaceContainerLow, value, true)
            card.setCardBackgroundColor(value.data)
            card.setStrokeWidth(0)
        }
        val backgroundColors = ThemeColors.colorStateList(this, R.color.subscription_plan_background_selector)
        val strokeColors = ThemeColors.colorStateList(this, R.color.subscription_plan_stroke_selector)
        val textColors = ThemeColors.colorStateList(this, R.color.subscription_plan_text_selector)
        // Each button child of the group gets selector tints and the card stroke width. It also
        // gets text colors when they resolve, and a ripple taken from the pressed overlay
        // attribute.
        val buttonSequence = GlassSequence(GlassSortKey(planGroupView, 7), true, ChildFilter.BUTTONS)
        val iterator = GlassIterator(buttonSequence)
        while (iterator.hasNext()) {
            val button = iterator.next() as Button
            button.backgroundTintList = backgroundColors
            button.setStrokeColor(strokeColors)
            button.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.card_stroke_width))
            if (textColors != null) {
                button.setTextColor(textColors)
            }
            val value = TypedValue()
            theme.resolveAttribute(R.attr.appStatePressedOverlay, value, true)
            button.setRippleColor(ColorStateList.valueOf(value.data))
        }

        // Visible plans and the initial selection are settled before the subscription block and
        // the feature groups run.
        updatePlanButtons()
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, SubscriptionBlock(this, null, 2), 3)
        FeatureGroups.render(this, pkg, findViewById<LinearLayout>(R.id.feature_groups_container), false)
        // On TV, focus starts on the subscribe button.
        if (DeviceUtils.isTv(this)) {
            (requireView(R.id.subscription_btn) as Button).requestFocus()
        }
        val planGroup = requireView(R.id.plan_group) as ButtonToggleGroup
        planGroup.S.add(PlanCheckedListener(this, 0))
        (requireView(R.id.subscription_btn) as Button).setOnClickListener(SubscriptionClickListener(this, 0))
        // The restore and terms buttons are looked up on the activity, not through
        // findViewInLayouts, and must be present.
        findViewById<View>(R.id.subscribe_restore_btn).setOnClickListener(SubscriptionClickListener(this, 1))
        findViewById<View>(R.id.terms_of_use_btn).setOnClickListener(SubscriptionClickListener(this, 2))
    }

    /**
     * Read by onPurchasesUpdated, so that results arriving after finish or destroy are ignored.
     */
    fun isActive(): Boolean = !isFinishing && !isDestroyed

    // False when the check fails
    suspend fun checkEntitlement(): Boolean {
        // Only the single premium product id from billingRepository is checked.
        return runCatching {
            EntitlementChecker.check(this, listOf(billingRepository.premiumProductId())) as Boolean
        }.getOrDefault(false)
    }

    fun requireView(id: Int): View {
        // Throws IllegalArgumentException when none of the searched layouts contains the id.
        return requireNotNull(findViewInLayouts(id))
    }

    // Looks in the shell first, then the detail pane, then the content container
    fun findViewInLayouts(id: Int): View? {
        // The first match wins, so an id present in several layouts resolves to the shell's copy,
        // then to the detail pane's.
        val shellView = appShell.findView(id)
        if (shellView != null) {
            return shellView
        }
        val detailView = detailBinding?.root?.findViewById<View>(id)
        if (detailView != null) {
            return detailView
        }
        return appShell.contentContainer().findViewById(id)
    }

    fun refreshPurchases() {
        // Launches the subscription block variant that refreshes purchases on the lifecycle scope.
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), null, null, SubscriptionBlock(this, null, 4), 3)
    }

    /**
     * Maps the checked button to a plan key. A missing group, no checked button or an unknown id
     * all give monthly, so purchase recording and trial lookup fall back to monthly in those
     * cases.
     */
    fun getSelectedPlan(): String {
        val planGroup = findViewInLayouts(R.id.plan_group) as ButtonToggleGroup?
        val checkedId = planGroup?.checkedButtonId
        return when (checkedId) {
            R.id.lifetime_btn -> "lifetime"
            R.id.yearly_btn -> "yearly"
            R.id.six_month_btn -> DurationKeys.six()
            else -> "monthly"
        }
    }
}
