/*
 * Presents a subscription paywall. onCreate inflates the screen into an app shell, checks that
 * every required plan view exists, and places the plan actions either in a detail pane or in a
 * bottom overlay before launching a lifecycle-scoped job. setupPaywall works out which offer to
 * show from the launch intent, fills the call-to-action texts, styles and filters the plan
 * buttons, and wires the click and plan-checked listeners. The checked button of the plan toggle
 * group is the shared state: getSelectedPlanKey, updateRenewalText and updateTrialText all read
 * it, together with productDetails and planPeriods, to rebuild the renewal and trial labels.
 * Purchase results arrive through onPurchasesUpdated, which completes or acknowledges each
 * purchase via BillingManager, and onDestroy tears down timers, callbacks and the billing
 * listener.
 */
package com.torlelio.superapp.shared.subscription.v2.screen

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.AppBarLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ButtonToggleGroup
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LoadingIndicator
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

import java.lang.ref.WeakReference
import java.util.Locale

import unnamed.AcknowledgeRequest
import unnamed.ActionsBinding
import unnamed.Analytics
import unnamed.AppIdentity
import unnamed.AppPreferences as AppPrefs
import unnamed.AppRuntime
import unnamed.AppServices
import unnamed.AppShell
import unnamed.ShellFactory as AppShells
import unnamed.IconModern as BackNavigationIcon
import unnamed.BillingCatalog
import unnamed.BillingConnectionCallback
import unnamed.BillingErrorPresenter
import unnamed.BillingManager
import unnamed.BillingMessages
import unnamed.BillingOutcome
import unnamed.BindingViews
import unnamed.Branding
import unnamed.CallbackHandle
import unnamed.Campaigns
import unnamed.ColorResources
import unnamed.CountdownHolder
import unnamed.CoroutineLauncher
import unnamed.CtaTexts
import unnamed.DefaultOffers
import unnamed.DetailBinding
import unnamed.DeviceUtils as DeviceTraits
import unnamed.AnalyticsEvent
import unnamed.InsetSides
import unnamed.LifecycleScope as LifecycleHelpers
import unnamed.LifetimeAcknowledgeCallback
import unnamed.LifetimeFooter
import unnamed.LifetimeUnlockAction
import unnamed.LoadingOverlay
import unnamed.MethodReference
import unnamed.OfferJobs
import unnamed.OfferRequest
import unnamed.OfferResolver
import unnamed.OfferSelector
import unnamed.OfferTimer
import unnamed.OptionsMenuDelegate as OptionsMenuHelper
import unnamed.ViewPlacement as OverlayLayer
import unnamed.PaywallClickListener
import unnamed.PaywallClock
import unnamed.PaywallHost
import unnamed.PaywallJobs
import unnamed.PlanCheckedListener
import unnamed.PlanKeys
import unnamed.PlanOption
import unnamed.PlanPriceLookup
import unnamed.PremiumStore
import unnamed.PricingPhase
import unnamed.ProductInfo
import unnamed.PurchaseEvent
import unnamed.PurchaseJobs
import unnamed.PurchaseQueries
import unnamed.PurchaseRecord
import unnamed.PurchaseRecorder
import unnamed.PurchaseUpdateListener
import unnamed.RemoteConfig
import unnamed.RemoteFlags
import unnamed.RenewalPeriod
import unnamed.RenewalTextMatcher
import unnamed.SavingsCalculator
import unnamed.ScrollBinding
import unnamed.ShellConfig as ShellOptions
import unnamed.ShowBillingErrorTask
import unnamed.SubscriptionOffer
import unnamed.SystemInsets
import unnamed.TokenJobs
import unnamed.ToolbarState
import unnamed.CloseNavigation as TvNavigationIcon
import unnamed.UiMode as UiStyle
import unnamed.ViewUtils
import unnamed.WeakBillingCallback
import unnamed.WeakConnectCallback

class SubscriptionActivity : BaseActivity(), PurchaseUpdateListener, PaywallHost {

    companion object {
        @JvmField
        val DEFAULT_SHELL_OPTIONS = ShellOptions()
    }

    /**
     * Returned by resolveRenderMode; onCreate passes the modern mode to the shell options on its
     * own, so changing this field alone does not change the shell's mode.
     */
    val themeMode: UiStyle = UiStyle.MODERN
    /**
     * Resolved while the activity object is constructed, so if AppRuntime has no application yet,
     * construction itself fails with IllegalStateException from error(). The value drives
     * branding, the lifetime footer and every analytics event.
     */
    val hostPackageName: String = AppIdentity.packageNameOf(
        AppRuntime.application ?: error("Application runtime is not initialized yet.")
    )
    val activity: SubscriptionActivity = this
    /**
     * Created on first use, so the error presenter is only built once a billing error actually
     * needs showing; its activity is used both to look up messages and to post to the UI thread.
     */
    val billingViewModel: Lazy<BillingErrorPresenter> = lazy {
        BillingErrorPresenter(this)
    }
    /**
     * Maps plan keys such as "monthly" or "yearly" to billing-period strings; updateRenewalText
     * prefers an entry here over its built-in defaults, and insertion order is kept.
     */
    val planPeriods = LinkedHashMap<String, String>()
    /**
     * Deferred so the intent is read on first use instead of during construction; a missing
     * "source" extra becomes an empty string, which then flows into every PurchaseEvent and into
     * the CTA text lookup.
     */
    val sourceLazy: Lazy<String> = lazy {
        intent.getStringExtra("source") ?: ""
    }
    val premiumStore: PremiumStore = AppServices.premiumStore()
    val billingClient: BillingCatalog = AppServices.billingCatalog()

    /**
     * binding and appShell are assigned in onCreate only after layout validation succeeds; if the
     * pro flag is off, onCreate finishes early and they stay uninitialised, so code reached after
     * that exit must not read them.
     */
    lateinit var binding: ScrollBinding
    lateinit var appShell: AppShell
    /**
     * Once onCreate completes, exactly one of detailBinding and actionsBinding is set:
     * detailBinding when the shell provides a detail container, actionsBinding otherwise.
     */
    var detailBinding: DetailBinding? = null
    var actionsBinding: ActionsBinding? = null
    var loadingController: LoadingOverlay? = null
    var pendingDetails: ProductInfo? = null
    var optionsMenuHelper: OptionsMenuHelper? = null
    var pendingOfferId: String? = null
    /**
     * Product data that updateRenewalText reads for plan prices and updateTrialText reads for the
     * free phase, and that is passed to PurchaseRecorder; while it is null, savings and trial text
     * are left out.
     */
    var productDetails: ProductInfo? = null
    /**
     * Guards finish so the dismissal time is recorded at most once per activity instance.
     */
    var finishHandled: Boolean = false
    var offerResolver: OfferResolver? = null
    var pendingCallback: CallbackHandle? = null
    /**
     * purchaseCallback is cancelled and cleared as soon as any purchase update arrives, and again
     * in onDestroy; pendingCallback is cleared only in onDestroy.
     */
    var purchaseCallback: CallbackHandle? = null

    /**
     * Builds retry and restore actions as method references bound to this activity, resolves the
     * text for errorResId, and posts a ShowBillingErrorTask to the UI thread, so it can be called
     * from any thread; nothing is shown when the presenter reports that it cannot show.
     */
    fun showBillingError(errorResId: Int) {
        val presenter = billingViewModel.value
        val retry = MethodReference(0, this, SubscriptionActivity::class.java, "retryLastAction", "retryLastAction()V", 0, 19.toByte())
        val restore = MethodReference(0, this, SubscriptionActivity::class.java, "restorePurchases", "restorePurchases()V", 0, 21.toByte())
        val message = BillingMessages.forCode(presenter.activity, errorResId)
        if (!presenter.canShow()) {
            return
        }
        presenter.activity.runOnUiThread(ShowBillingErrorTask(presenter, errorResId, retry, message, restore, 0.toByte()))
    }

    /**
     * Same flow as showBillingError, but the task receives the raw billing response code and a
     * message derived from the whole BillingOutcome instead of a string resource id.
     */
    fun handleBillingFailure(billingResult: BillingOutcome) {
        val presenter = billingViewModel.value
        val retry = MethodReference(0, this, SubscriptionActivity::class.java, "retryLastAction", "retryLastAction()V", 0, 23.toByte())
        val restore = MethodReference(0, this, SubscriptionActivity::class.java, "restorePurchases", "restorePurchases()V", 0, 25.toByte())
        val responseCode = billingResult.responseCode
        val target = presenter.activity
        val errorMessage = BillingMessages.forResult(billingResult, target)
        if (!presenter.canShow()) {
            return
        }
        target.runOnUiThread(ShowBillingErrorTask(presenter, responseCode, retry, errorMessage, restore, 0.toByte()))
    }

    /**
     * Runs the token check as a coroutine in the lifecycle scope, so it is bound to this
     * activity's lifecycle instead of outliving it.
     */
    fun verifyPurchaseToken(purchaseToken: String) {
        CoroutineLauncher.launch(
            LifecycleHelpers.scopeOf(lifecycle),
            null,
            null,
            TokenJobs(this, purchaseToken, null, 24.toByte()),
            3
        )
    }

    /**
     * Rewrites the renewal label under the plan buttons for the checked plan. Lifetime shows the
     * one-off sum text and stops there; recurring plans pick a renewal string from the billing
     * period and may prepend a savings percentage.
     */
    fun updateRenewalText() {
        // With no plan group in any container, the method does nothing.
        val planGroup = findShellView(R.id.plan_group) as ButtonToggleGroup? ?: return
        val checkedId = planGroup.checkedButtonId
        val isLifetime = checkedId == R.id.lifetime_btn
        // The footer is refreshed on every selection, with isLifetime telling it whether the
        // lifetime plan is checked.
        LifetimeFooter.update(appShell.contentView(), hostPackageName, isLifetime)
        if (checkedId == R.id.lifetime_btn) {
            val content = appShell.contentView()
            var renewalText: TextView? = content.findViewById(R.id.subscription_dynamic_renewal_text)
            if (renewalText == null) {
                // Fall back to searching the content tree for the renewal label
                val matcher = RenewalTextMatcher(this, 1.toByte())
                // firstNotNullOfOrNull stops at the first direct child whose subtree yields a
                // matching view, so child order decides which label is used if several match.
                renewalText = content.children.firstNotNullOfOrNull { ViewUtils.findDescendant(it, matcher) }
            }
            renewalText?.text = getString(R.string.subscription_lifetime_plan_sum)
            return
        }
        // Lifetime has already returned, so only recurring plans get a key; an unknown checked id
        // leaves planKey null, which ends with the generic renewal string and no savings.
        val planKey = when (checkedId) {
            R.id.monthly_btn -> "monthly"
            R.id.six_month_btn -> PlanKeys.sixMonth()
            R.id.yearly_btn -> "yearly"
            else -> null
        }
        // Example: with yearly checked and no "yearly" entry in planPeriods, the fallback gives
        // "P1Y"; an entry such as "P12M" in planPeriods would win instead and still map to yearly
        // below.
        val billingPeriod = planKey?.let { planPeriods[it] } ?: when (planKey) {
            "monthly" -> "P1M"
            PlanKeys.sixMonth() -> "P6M"
            "yearly" -> "P1Y"
            else -> null
        }
        val content = appShell.contentView()
        // Savings need the remote flag, offers in productDetails, and both the monthly price and
        // the selected plan's price; if any of these is missing, savings stays null and the label
        // shows only the renewal text.
        val savings: String? = if (planKey != null && RemoteConfig.get(RemoteFlags.planSavingsEnabled) as Boolean) {
            val offers = productDetails?.offers
            if (offers != null) {
                val priceOf = PlanPriceLookup(offers, 3.toByte())
                // The plan price is looked up only after a monthly price was found, because the
                // calculation compares the two.
                val monthlyPrice = priceOf.invoke("monthly") as Long?
                val planPrice = if (monthlyPrice != null) priceOf.invoke(planKey) as Long? else null
                if (monthlyPrice != null && planPrice != null) {
                    // monthsFor gives the plan's length in months; when the calculator returns a
                    // result, its percent is formatted with the default locale, so 25 becomes
                    // "25%" inside the savings string.
                    SavingsCalculator.calculate(SavingsCalculator.monthsFor(planKey), monthlyPrice, planPrice)?.let {
                        getString(
                            R.string.subscription_plan_savings,
                            String.format(Locale.getDefault(), "%d%%", it.percent)
                        )
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        // Looked up again here because the lifetime branch returned before reaching this point;
        // the same fallback search applies when the id is absent.
        var renewalText: TextView? = content.findViewById(R.id.subscription_dynamic_renewal_text)
        if (renewalText == null) {
            val matcher = RenewalTextMatcher(this, 1.toByte())
            renewalText = content.children.firstNotNullOfOrNull { ViewUtils.findDescendant(it, matcher) }
        }
        if (renewalText != null) {
            // Uppercasing with Locale.ROOT makes the match case-insensitive and independent of the
            // device locale, so "p1y" still maps to yearly; a null or unrecognised period maps to
            // OTHER.
            val period = when (billingPeriod?.uppercase(Locale.ROOT)) {
                "P1M" -> RenewalPeriod.MONTHLY
                "P1Y" -> RenewalPeriod.YEARLY
                "P6M" -> RenewalPeriod.SIX_MONTHLY
                "P12M" -> RenewalPeriod.YEARLY
                else -> RenewalPeriod.OTHER
            }
            // The branches follow RenewalPeriod's declaration order by ordinal; reordering that
            // enum would attach the wrong string to each period.
            val renewalRes = when (period.ordinal) {
                0 -> R.string.subscription_renew_monthly
                1 -> R.string.subscription_renew_six_monthly
                2 -> R.string.subscription_renew_yearly
                3 -> R.string.subscription_renew
                else -> throw NoWhenBranchMatchedException()
            }
            val renewal = getString(renewalRes)
            // Savings and renewal are joined by two spaces; a blank savings string is treated like
            // none.
            renewalText.text = if (savings != null && !savings.isBlank()) "$savings  $renewal" else renewal
        }
    }

    /**
     * Shows the trial card only when the chosen offer for the selected recurring plan is eligible
     * and has a zero-price phase; otherwise the card is hidden.
     */
    fun updateTrialText() {
        val details = productDetails
        val planKey = getSelectedPlanKey()
        // Lifetime has no trial, and without an offer resolver no offer is chosen.
        val selectedOffer = if (details != null && planKey != "lifetime") {
            offerResolver?.let { resolver ->
                val candidates = OfferResolver.offersFor(details, planKey)
                // The resolver's current request supplies the preferred offer id, which
                // OfferSelector uses to pick among the plan's candidate offers; a null request
                // passes a null id.
                val request = resolver.offerRequest as OfferRequest?
                OfferSelector.select(request?.offerId, candidates)?.offer
            }
        } else {
            null
        }
        // The free phase of the matching offer defines the trial length
        val freePhase = if (details != null && selectedOffer != null && selectedOffer.isEligible) {
            // The eligible offer is matched back to details.offers by offerId, and its first phase
            // priced at zero micros is taken as the trial phase.
            val offer = details.offers?.firstOrNull {
                (it as SubscriptionOffer).offerId == selectedOffer.offerId
            } as SubscriptionOffer?
            offer?.pricing?.phases?.firstOrNull { (it as PricingPhase).priceMicros == 0L } as PricingPhase?
        } else {
            null
        }
        var trialLength: String? = null
        val period = freePhase?.billingPeriod
        if (period != null) {
            // The billing period is read as P, then a count, then a one-letter unit: "P7D" gives
            // unit 'D' and count 7, and so "7 days" through the plural resource. A count that does
            // not parse becomes 0, and units other than D, M or W yield an empty string, which
            // hides the card.
            val unit = period.last()
            val count = period.substring(1, period.length - 1).toIntOrNull() ?: 0
            trialLength = when (unit) {
                'D' -> resources.getQuantityString(R.plurals.days, count, count)
                'M' -> resources.getQuantityString(R.plurals.months, count, count)
                'W' -> resources.getQuantityString(R.plurals.weeks, count, count)
                else -> ""
            }
        }
        val trialText = trialLength ?: ""
        // The card is also hidden when the label view is missing, even if a trial length was
        // found.
        val trialCard = findShellView(R.id.subscription_trial) as GlassCardLayout?
        val trialLabel = findShellView(R.id.subscription_trial_txt) as com.torlelio.nextui.component.TextView?
        if (trialText.length != 0 && trialLabel != null) {
            trialLabel.text = getString(R.string.subscription_trial_txt, trialText)
            trialCard?.visibility = View.VISIBLE
        } else {
            trialCard?.visibility = View.GONE
        }
    }

    /**
     * Hands BillingManager's shared instance two callbacks that hold this activity only through a
     * WeakReference, so those callbacks do not keep a finished activity reachable; the caller's
     * callback travels inside the second one.
     */
    fun subscribeToBilling(callback: BillingConnectionCallback) {
        val weakRef = WeakReference(this)
        BillingManager.instance.connect(WeakBillingCallback(weakRef, 3.toByte()), WeakConnectCallback(weakRef, callback, 1.toByte()))
    }

    override fun resolveRenderMode(): UiStyle {
        return themeMode
    }

    /**
     * Records a dismissal timestamp once, and only for users who are not premium, before the
     * normal finish; this can also run when onCreate finishes early because the pro flag is off.
     */
    override fun finish() {
        if (!finishHandled && !premiumStore.isPremium()) {
            finishHandled = true
            PaywallClock.recordDismissed(System.currentTimeMillis())
        }
        super.finish()
    }

    /**
     * A successful, non-empty list is processed purchase by purchase, and response code 1 is
     * logged as a cancelled flow. Everything else, including success with a null or empty list, is
     * logged as a failure and shown through handleBillingFailure.
     */
    override fun onPurchasesUpdated(billingResult: BillingOutcome, purchases: List<PurchaseRecord>?) {
        purchaseCallback?.cancel()
        purchaseCallback = null
        // purchaseCallback is cleared before this check, so it is released even when the activity
        // is already finishing or destroyed.
        if (!isActive()) {
            return
        }
        if (billingResult.responseCode == 0 && purchases != null && purchases.isNotEmpty()) {
            // Any purchase in state 2 shows the pending-payment message once, however many such
            // purchases the list holds.
            if (purchases.any { it.purchaseState() == 2 }) {
                billingViewModel.value.showMessage(R.string.subscription_pending_payment, null)
            }
            // Lifetime purchases in state 1 are handled before the subscription loop below.
            val lifetimePurchases = purchases.filter {
                it.purchaseState() == 1 && it.productIds().contains("lifetime")
            }
            for (purchase in lifetimePurchases) {
                handleLifetimePurchase(purchase)
            }
            for (purchase in purchases) {
                // Each completed purchase that contains the subscription product is logged, sets
                // the ever-subscribed preference, and is recorded with the currently selected plan
                // key.
                if (purchase.purchaseState() == 1 && purchase.productIds().contains(PlanKeys.subscriptionProductId())) {
                    Analytics.log("purchase_success", createPurchaseEvent(null))
                    val prefs = AppPrefs.instance
                    // The preference is written only on its first change to true.
                    if (!prefs.getBoolean("premiumCampaignEverSubscribed", false)) {
                        prefs.putBoolean("premiumCampaignEverSubscribed", true)
                    }
                    PurchaseRecorder.record(purchase, productDetails, getSelectedPlanKey())
                    // optBoolean falls back to true, so a record without an "acknowledged" field
                    // counts as acknowledged and skips acknowledgement; acknowledged purchases go
                    // straight to the purchase job, and the loop moves on to the next record.
                    if (purchase.json.optBoolean("acknowledged", true)) {
                        CoroutineLauncher.launch(
                            LifecycleHelpers.scopeOf(lifecycle),
                            null,
                            null,
                            PurchaseJobs(this, null, 1.toByte()),
                            3
                        )
                        continue
                    }
                    val token = purchase.purchaseToken()
                    // An unacknowledged purchase without a token fails here with
                    // IllegalArgumentException instead of sending an acknowledge request without a
                    // token.
                    require(token != null) { "Purchase token must be set" }
                    val request = AcknowledgeRequest()
                    request.purchaseToken = token
                    BillingManager.instance.acknowledge(request, WeakBillingCallback(WeakReference(this), 2.toByte()))
                }
            }
            return
        }
        if (billingResult.responseCode == 1) {
            Analytics.log("billing_flow_cancelled", createPurchaseEvent(null))
            return
        }
        Analytics.log("billing_flow_failed", createPurchaseEvent(null))
        handleBillingFailure(billingResult)
    }

    /**
     * Inflates the shell and screen layouts, validates required view ids, and wires the loading
     * overlay plus either the detail pane or an actions overlay. It then applies insets, sets up
     * the toolbar and launches the paywall job.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracking starts before the feature flag check, so it happens even when the screen closes
        // at once.
        LifecycleHelpers.track(this, AnalyticsEvent.PURCHASE_FLOW)
        if (!(RemoteConfig.get(RemoteFlags.proEnabled) as Boolean)) {
            finish()
            return
        }

        val inflater = layoutInflater
        val shell = AppShells.inflate(
            inflater,
            DEFAULT_SHELL_OPTIONS.copy(uiMode = UiStyle.MODERN)
        )
        val coordinator = shell.coordinator

        // The layout goes into the shell's content container so the shell's hierarchy is preserved.
        val content = shell.contentContainer()
        inflater.inflate(R.layout.v2_activity_subscription, content)

        // The scroll view is mandatory: if it is absent, a NullPointerException naming the missing
        // resource is thrown. The two trial lookups that follow only probe the content tree and
        // keep nothing.
        val scroll = BindingViews.findChild<View>(content, R.id.subscription_scroll) as LazyContentView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + content.resources.getResourceName(R.id.subscription_scroll)
            )
        BindingViews.findChild<View>(content, R.id.subscription_trial)
        BindingViews.findChild<View>(content, R.id.subscription_trial_txt)
        val scrollBinding = ScrollBinding(scroll)

        val detailContainer = shell.detailContainer()
        var detail: DetailBinding? = null
        if (detailContainer != null) {
            val detailView = inflater.inflate(R.layout.v2_activity_subscription_detail, detailContainer, false)
            detailContainer.addView(detailView)
            // Checks the ids in a fixed order and reports only the first one that is absent; a
            // detail layout must contain the trial views as well as every plan button.
            val missingId = when {
                BindingViews.findChild<View>(detailView, R.id.gplay_secured) == null -> R.id.gplay_secured
                BindingViews.findChild<View>(detailView, R.id.lifetime_btn) == null -> R.id.lifetime_btn
                BindingViews.findChild<View>(detailView, R.id.monthly_btn) == null -> R.id.monthly_btn
                BindingViews.findChild<View>(detailView, R.id.plan_group) == null -> R.id.plan_group
                BindingViews.findChild<View>(detailView, R.id.six_month_btn) == null -> R.id.six_month_btn
                BindingViews.findChild<View>(detailView, R.id.subscription_btn) == null -> R.id.subscription_btn
                BindingViews.findChild<View>(detailView, R.id.subscription_trial) == null -> R.id.subscription_trial
                BindingViews.findChild<View>(detailView, R.id.subscription_trial_txt) == null -> R.id.subscription_trial_txt
                BindingViews.findChild<View>(detailView, R.id.yearly_btn) == null -> R.id.yearly_btn
                else -> null
            }
            if (missingId != null) {
                throw NullPointerException(
                    "Missing required view with ID: " + detailView.resources.getResourceName(missingId)
                )
            }
            // This cast fails with ClassCastException when the detail layout's root is not a
            // LazyContentView.
            detail = DetailBinding(detailView as LazyContentView)
        }

        // Inflated with attachToRoot false and then handed to the shell as an overlay; the actions
        // view below goes onto the same layer above the chrome.
        val progressView = inflater.inflate(R.layout.v2_activity_subscription_progress, coordinator, false)
            ?: throw NullPointerException("rootView")
        val indicator = progressView as LoadingIndicator
        // The controller keeps the indicator, which is also added to the shell as an overlay.
        val controller = LoadingOverlay()
        controller.indicator = indicator
        val layer = OverlayLayer.ABOVE_CHROME
        shell.addOverlay(indicator, layer)

        var actions: ActionsBinding? = null
        if (detail == null) {
            // Without a detail pane the actions sit in their own overlay
            val actionsView = inflater.inflate(R.layout.v2_activity_subscription_actions, coordinator, false)
            // The actions layout needs the plan buttons but, unlike the detail layout, not the
            // trial views.
            val missingId = when {
                BindingViews.findChild<View>(actionsView, R.id.gplay_secured) == null -> R.id.gplay_secured
                BindingViews.findChild<View>(actionsView, R.id.lifetime_btn) == null -> R.id.lifetime_btn
                BindingViews.findChild<View>(actionsView, R.id.monthly_btn) == null -> R.id.monthly_btn
                BindingViews.findChild<View>(actionsView, R.id.plan_group) == null -> R.id.plan_group
                BindingViews.findChild<View>(actionsView, R.id.six_month_btn) == null -> R.id.six_month_btn
                BindingViews.findChild<View>(actionsView, R.id.subscription_btn) == null -> R.id.subscription_btn
                BindingViews.findChild<View>(actionsView, R.id.yearly_btn) == null -> R.id.yearly_btn
                else -> null
            }
            if (missingId != null) {
                throw NullPointerException(
                    "Missing required view with ID: " + actionsView.resources.getResourceName(missingId)
                )
            }
            val actionsLayout = actionsView as LinearLayout
            actions = ActionsBinding(actionsLayout, actionsLayout)
            shell.addOverlay(actionsLayout, layer)
        }

        // The fields below are assigned only after setScreenContent, so they are not yet set while
        // that call runs.
        setScreenContent(shell)

        appShell = shell
        binding = scrollBinding
        detailBinding = detail
        actionsBinding = actions
        loadingController = controller

        // With a detail pane, actions is null and null is passed as the bottom actions.
        shell.setBottomActions(actions?.root)
        optionsMenuHelper = OptionsMenuHelper(this, 0)

        val host = activity
        // Televisions get no inset handling. From API 30, the phone layout (none of the three pane
        // ids present) pads the coordinator at the top and the actions overlay at the bottom,
        // while a layout with panes pads the scroll content and the detail pane at the bottom
        // instead. Earlier versions apply all insets to the coordinator.
        if (!DeviceTraits.isTelevision(host)) {
            if (Build.VERSION.SDK_INT >= 30) {
                val navHostDetail = findViewById<View>(R.id.nav_host_detail)
                val paneDetail = findViewById<View>(R.id.pane_detail)
                val paneStorage = findViewById<View>(R.id.pane_storage)
                if (navHostDetail == null && paneDetail == null && paneStorage == null) {
                    SystemInsets.apply(
                        appShell.coordinator to InsetSides.TOP_ONLY,
                        actionsBinding?.root to InsetSides.BOTTOM_ONLY
                    )
                } else {
                    SystemInsets.apply(
                        appShell.coordinator to InsetSides.TOP_ONLY,
                        (binding.root as LazyContentView) to InsetSides.TABLET_BOTTOM_ONLY,
                        detailBinding?.root to InsetSides.TABLET_BOTTOM_ONLY
                    )
                }
            } else {
                SystemInsets.applyAll(arrayOf(appShell.coordinator to InsetSides.FULL))
            }
        }

        appShell.attach(this)

        val title = getString(R.string.app_name_plus)
        // Televisions get the close-style icon; other devices get the back icon.
        val navigationIcon = if (DeviceTraits.isTelevision(host)) TvNavigationIcon.instance else BackNavigationIcon.instance
        appShell.setToolbar(ToolbarState(title, icon = navigationIcon))

        val appbar = findViewById<AppBarLayout>(R.id.appbar)
        // Collapses the app bar without animation when the screen opens.
        appbar?.setExpanded(false, false)

        CoroutineLauncher.launch(
            LifecycleHelpers.scopeOf(lifecycle),
            null,
            null,
            PaywallJobs(this, null, 3.toByte()),
            3
        )
    }

    /**
     * Returns false, so no menu is shown, when onCreate stopped before creating the helper.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuHelper = optionsMenuHelper ?: return false
        return OptionsMenuHelper.createMenu(menuHelper, menu)
    }

    /**
     * Cancels the offer countdown timer and drops both holder references, cancels the outstanding
     * callbacks, and unregisters from BillingManager's listeners, all before super.onDestroy.
     */
    override fun onDestroy() {
        val resolver = offerResolver
        if (resolver != null) {
            val timerHolder = resolver.timerHolder as OfferTimer
            val countdown = timerHolder.countdown as CountdownHolder?
            if (countdown != null) {
                val timer = countdown.timer as CountDownTimer?
                timer?.cancel()
                countdown.timer = null
            }
            timerHolder.countdown = null
        }

        purchaseCallback?.cancel()
        purchaseCallback = null

        pendingCallback?.cancel()
        pendingCallback = null

        BillingManager.listeners.remove(this)
        super.onDestroy()
    }

    /**
     * The menu helper handles items first; anything it does not handle falls back to the default
     * behaviour.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val menuHelper = optionsMenuHelper
        if (menuHelper != null && menuHelper.onItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows only the plan buttons enabled by remote flags, falling back to monthly alone when none
     * are enabled. It then keeps the current selection if that plan is still offered, or checks a
     * default plan otherwise.
     */
    fun updatePlanVisibility() {
        val monthlyEnabled = RemoteConfig.get(RemoteFlags.monthlyPlanEnabled) as Boolean
        val sixMonthEnabled = RemoteConfig.get(RemoteFlags.sixMonthPlanEnabled) as Boolean
        val yearlyEnabled = RemoteConfig.get(RemoteFlags.yearlyPlanEnabled) as Boolean
        val plans = buildList {
            if (monthlyEnabled) add(PlanOption.MONTHLY)
            if (sixMonthEnabled) add(PlanOption.SIX_MONTH)
            if (yearlyEnabled) add(PlanOption.YEARLY)
        }.ifEmpty { listOf(PlanOption.MONTHLY) }

        val planButtons = listOf(
            PlanOption.MONTHLY to (requireShellView(R.id.monthly_btn) as Button),
            PlanOption.SIX_MONTH to (requireShellView(R.id.six_month_btn) as Button),
            PlanOption.YEARLY to (requireShellView(R.id.yearly_btn) as Button)
        )
        for ((plan, button) in planButtons) {
            button.visibility = if (plans.contains(plan)) View.VISIBLE else View.GONE
        }

        val group = findShellView(R.id.plan_group) as ButtonToggleGroup?
        val currentId = group?.checkedButtonId
        // Keep the current selection while it still points at an offered plan
        for (plan in plans) {
            // Button ids follow PlanOption's declaration order by ordinal, and the same mapping
            // appears again below. A checked lifetime button never matches here, so it is replaced
            // by the default plan.
            val buttonId = when (plan.ordinal) {
                0 -> R.id.monthly_btn
                1 -> R.id.six_month_btn
                2 -> R.id.yearly_btn
                else -> throw NoWhenBranchMatchedException()
            }
            if (currentId != null && buttonId == currentId) {
                return
            }
        }

        val planGroup = requireShellView(R.id.plan_group) as ButtonToggleGroup
        // The configured default is matched case-insensitively against the plan keys and then
        // against PlanOption names; blank or unknown values fall back to YEARLY.
        val configured = (RemoteConfig.get(RemoteFlags.defaultPlan) as String).trim()
        var selectedPlan: PlanOption? = null
        if (configured.length != 0) {
            selectedPlan = when {
                configured.equals("monthly", ignoreCase = true) -> PlanOption.MONTHLY
                configured.equals(PlanKeys.sixMonth(), ignoreCase = true) -> PlanOption.SIX_MONTH
                configured.equals("yearly", ignoreCase = true) -> PlanOption.YEARLY
                else -> PlanOption.entries.firstOrNull { it.name.equals(configured, ignoreCase = true) }
            }
        }
        if (selectedPlan == null) {
            selectedPlan = PlanOption.YEARLY
        }
        val available = buildList {
            if (monthlyEnabled) add(PlanOption.MONTHLY)
            if (sixMonthEnabled) add(PlanOption.SIX_MONTH)
            if (yearlyEnabled) add(PlanOption.YEARLY)
        }.ifEmpty { listOf(PlanOption.MONTHLY) }
        // Example: with only monthly and six-month enabled and a yearly default, yearly is not
        // available, so the first available plan, MONTHLY, is checked.
        if (!available.contains(selectedPlan)) {
            selectedPlan = available.first()
        }
        val buttonId = when (selectedPlan.ordinal) {
            0 -> R.id.monthly_btn
            1 -> R.id.six_month_btn
            2 -> R.id.yearly_btn
            else -> throw NoWhenBranchMatchedException()
        }
        planGroup.check(buttonId)
    }

    /**
     * Logs the success with the "lifetime" plan key and unlocks lifetime access, acknowledging the
     * purchase first when needed; the unlock action holds this activity only weakly.
     */
    fun handleLifetimePurchase(purchase: PurchaseRecord) {
        Analytics.log("purchase_success", createPurchaseEvent("lifetime"))
        val weakRef = WeakReference(this)
        val unlock = LifetimeUnlockAction(weakRef, 1.toByte())
        // A record without the "acknowledged" field counts as acknowledged, so the unlock runs at
        // once; otherwise the unlock is handed to the acknowledge callback together with the
        // request.
        if (purchase.json.optBoolean("acknowledged", true)) {
            unlock.execute()
            return
        }
        val token = purchase.purchaseToken()
        require(token != null) { "Purchase token must be set" }
        val request = AcknowledgeRequest()
        request.purchaseToken = token
        BillingManager.instance.acknowledge(request, LifetimeAcknowledgeCallback(this, unlock, weakRef, 24.toByte()))
    }

    /**
     * Reads the placement, campaign, experiment and variant extras from the intent on every call;
     * absent extras are passed as null, while a missing source is an empty string.
     */
    fun createPurchaseEvent(planKey: String?): PurchaseEvent {
        val source = sourceLazy.value
        val placement = intent.getStringExtra("premium_placement")
        val campaignId = intent.getStringExtra("premium_campaign_id")
        val experimentId = intent.getStringExtra("premium_experiment_id")
        val variant = intent.getStringExtra("premium_variant")
        return PurchaseEvent(
            hostPackageName, null, source, placement, campaignId, experimentId, variant, planKey,
            null, null, null, null, null, 7938
        )
    }

    /**
     * Chooses the offer to present, fills the call-to-action texts, records the impression, styles
     * the plan buttons, applies plan visibility and installs the click listeners. It reads
     * appShell, so it needs the layout that onCreate builds.
     */
    fun setupPaywall() {
        val contentView = appShell.contentView()
        val packageName = hostPackageName
        val resolver = OfferResolver(this, contentView, packageName)
        val launchIntent = intent
        // A non-blank requested_offer_id builds an explicit request with its parsed campaign;
        // otherwise the default offer for the current clock is used. Any exception here yields a
        // null request, which leaves the resolver without a preferred offer.
        val offerRequest = runCatching {
            val requestedOfferId = launchIntent.getStringExtra("requested_offer_id")?.takeUnless { it.isBlank() }
            if (requestedOfferId != null) {
                OfferRequest(requestedOfferId, Campaigns.parse(launchIntent.getStringExtra("premium_campaign_id")))
            } else {
                DefaultOffers.forClock(PaywallClock())
            }
        }.getOrNull() as OfferRequest?
        resolver.offerRequest = offerRequest
        offerResolver = resolver

        // One specific offer id switches to the bundle hero texts; for one specific host package,
        // those texts have "PREMIUM", "Premium" and "premium" replaced by the matching form of
        // "plus". Target views that are missing are skipped.
        val isBundleCta = offerRequest?.offerId == "nextapp-upgrade"
        if (isBundleCta) {
            val root = appShell.contentView()
            val title = getString(R.string.premium_nextapp_offer_hero_title)
            val message = getString(R.string.premium_nextapp_offer_hero_message)
            val bundleMessage = getString(R.string.premium_bundle_message_bundle)
            val titleView = root.findViewById<TextView>(R.id.cta_title)
            if (titleView != null) {
                titleView.text = if (packageName == "com.quanoro.burnfix") {
                    title.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
                } else {
                    title
                }
            }
            val messageView = root.findViewById<TextView>(R.id.cta_message)
            if (messageView != null) {
                messageView.text = if (packageName == "com.quanoro.burnfix") {
                    message.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
                } else {
                    message
                }
                messageView.visibility = View.VISIBLE
            }
            val bundleView = root.findViewById<TextView>(R.id.subscription_bundle_message)
            if (bundleView != null) {
                bundleView.text = if (packageName == "com.quanoro.burnfix") {
                    bundleMessage.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
                } else {
                    bundleMessage
                }
                bundleView.visibility = View.VISIBLE
            }
            CoroutineLauncher.launch(
                LifecycleHelpers.scopeOf(lifecycle),
                null,
                null,
                OfferJobs(this, null, 9.toByte()),
                3
            )
        } else {
            // Otherwise the title and message come from the CTA texts for the launch source; an
            // optional argument resource is formatted into both strings before branding.
            val ctaContent = CtaTexts.resolve(sourceLazy.value, packageName)
            val titleRes = ctaContent.titleRes
            val argumentRes = ctaContent.argumentRes
            val argument = if (argumentRes != null) getString(argumentRes.toInt()) else null
            val titleView = findViewById<TextView>(R.id.cta_title)
            val messageView = findViewById<TextView>(R.id.cta_message)
            titleView.text = if (argument == null) {
                Branding.brand(getString(titleRes), packageName)
            } else {
                Branding.brand(getString(titleRes, argument), packageName)
            }
            val messageRes = ctaContent.messageRes
            messageView.text = if (argument == null) {
                Branding.brand(getString(messageRes), packageName)
            } else {
                Branding.brand(getString(messageRes, argument), packageName)
            }
            messageView.visibility = View.VISIBLE
            CoroutineLauncher.launch(
                LifecycleHelpers.scopeOf(lifecycle),
                null,
                null,
                OfferJobs(this, null, 9.toByte()),
                3
            )
        }

        // The shown timestamp recorded here pairs with the dismissal timestamp that finish
        // records.
        PaywallClock.recordShown(System.currentTimeMillis())
        Analytics.log("paywall_impression", createPurchaseEvent(null))

        val planGroup = requireShellView(R.id.plan_group)
        val surface = planGroup.parent as? GlassCardLayout
        if (surface != null) {
            // Restyles the plan group's enclosing card, if it is one, with the low
            // surface-container colour and no stroke.
            surface.setCardBackgroundColor(ViewUtils.resolveColor(this, R.attr.colorSurfaceContainerLow))
            surface.setStrokeWidth(0)
        }

        val background = ColorResources.stateList(this, R.color.v2_subscription_plan_background_selector)
        val stroke = ColorResources.stateList(this, R.color.v2_subscription_plan_stroke_selector)
        val textColors = ColorResources.stateList(this, R.color.v2_subscription_plan_text_selector)
        for (button in (planGroup as ViewGroup).children.filterIsInstance<Button>()) {
            button.setBackgroundTintList(background)
            button.setStrokeColor(stroke)
            button.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.card_stroke_width))
            if (textColors != null) {
                button.setTextColor(textColors)
            }
            // ColorStateList uses the first state set that matches, and the empty set matches
            // every state, so the checked entry must come first: checked buttons take the accent
            // colours, and all others take the elevated surface, stroke and text colours.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            val backgroundColors = intArrayOf(
                ViewUtils.resolveColor(this, R.attr.appAccentColor),
                getColor(R.color.modern_elevated_surface)
            )
            button.setBackgroundTintList(ColorStateList(states, backgroundColors))
            val strokeColors = intArrayOf(
                ViewUtils.resolveColor(this, R.attr.appAccentColor),
                getColor(R.color.modern_elevated_stroke)
            )
            button.setStrokeColor(ColorStateList(states, strokeColors))
            val labelColors = intArrayOf(
                ViewUtils.resolveColor(this, R.attr.appAccentOnColor),
                ViewUtils.resolveColor(this, R.attr.appColorText)
            )
            button.setTextColor(ColorStateList(states, labelColors))
        }

        // Visibility and the default selection are applied before the plan-checked listener is
        // added below, so that listener does not see this programmatic check.
        updatePlanVisibility()
        CoroutineLauncher.launch(
            LifecycleHelpers.scopeOf(lifecycle),
            null,
            null,
            PaywallJobs(this, null, 2.toByte()),
            3
        )

        AppIdentity.bindFeatureGroups(
            this,
            packageName,
            findViewById<LinearLayout>(R.id.feature_groups_container),
            false
        )

        // On television, the subscribe button takes initial focus for remote navigation.
        if (DeviceTraits.isTelevision(this)) {
            (requireShellView(R.id.subscription_btn) as Button).requestFocus()
        }

        val toggleGroup = requireShellView(R.id.plan_group) as ButtonToggleGroup
        toggleGroup.addOnButtonCheckedListener(PlanCheckedListener(this, 1.toByte()))
        (requireShellView(R.id.subscription_btn) as Button).setOnClickListener(PaywallClickListener(this, 0.toByte()))
        findViewById<View>(R.id.subscribe_restore_btn).setOnClickListener(PaywallClickListener(this, 1.toByte()))
        findViewById<View>(R.id.terms_of_use_btn).setOnClickListener(PaywallClickListener(this, 2.toByte()))
    }

    /**
     * False once the activity is finishing or destroyed; onPurchasesUpdated uses this to skip its
     * work.
     */
    fun isActive(): Boolean {
        return !isFinishing() && !isDestroyed()
    }

    /**
     * Asks PurchaseQueries whether the premium product has been bought; any exception is reported
     * as false.
     */
    suspend fun hasPremiumPurchase(): Boolean {
        return runCatching {
            PurchaseQueries.hasPurchase(
                this@SubscriptionActivity,
                listOf(billingClient.premiumProductId())
            ) as Boolean
        }.getOrDefault(false)
    }

    /**
     * Throws IllegalArgumentException from requireNotNull when no container holds the id.
     */
    fun requireShellView(id: Int): View {
        return requireNotNull(findShellView(id))
    }

    // Looks through the shell first, then the detail pane, then the content container
    fun findShellView(id: Int): View? {
        // The first match wins, so where the detail pane and the content container both hold an
        // id, such as the trial views, the detail pane's copy is used.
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

    /**
     * Relaunches the paywall job in the lifecycle scope.
     */
    fun refreshProducts() {
        CoroutineLauncher.launch(
            LifecycleHelpers.scopeOf(lifecycle),
            null,
            null,
            PaywallJobs(this, null, 4.toByte()),
            3
        )
    }

    /**
     * Maps the checked plan button to its key; no group, no checked button or any other id gives
     * "monthly".
     */
    fun getSelectedPlanKey(): String {
        val checkedId = (findShellView(R.id.plan_group) as ButtonToggleGroup?)?.checkedButtonId
        return when (checkedId) {
            R.id.lifetime_btn -> "lifetime"
            R.id.yearly_btn -> "yearly"
            R.id.six_month_btn -> PlanKeys.sixMonth()
            else -> "monthly"
        }
    }
}
