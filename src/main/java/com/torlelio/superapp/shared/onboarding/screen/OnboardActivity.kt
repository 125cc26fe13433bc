/*
 * Runs a paged onboarding flow of two to four pages chosen from feature flags, where the user
 * moves only with the Back and Next buttons because swiping on the pager is turned off. onCreate
 * checks the package, builds the page list, binds views by hand, then sends every page change
 * through syncNavigation, while the pager's page-selected callback keeps currentPage and the
 * buttons in step. On TV, a global focus listener and dispatchKeyEvent keep focus on the two nav
 * buttons everywhere except the agreement page. On the agreement page, Next opens a consent dialog
 * with links; on another last page it starts the app's launch intent and finishes. A coroutine
 * started in onCreate fills in the disclaimer flag and policy URLs that the dialog reads.
 */
package com.torlelio.superapp.shared.onboarding.screen

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AcceptClickListener
import unnamed.AccessAuth
import unnamed.AnalyticsEvent
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CancelClickListener
import unnamed.DeviceUtils
import unnamed.DialogShowListener
import unnamed.DisclaimerCoroutine
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.FocusRunnable
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LifecycleScope
import unnamed.LinkSpan
import unnamed.OnboardBinding
import unnamed.PackageValidator
import unnamed.PageAdapter
import unnamed.SecondaryFlags
import unnamed.SessionRepository
import unnamed.SessionSource
import unnamed.UiMode
import unnamed.WindowInsetsHelper
import unnamed.ue2

/**
 * Manages onboarding page navigation and user-agreement handling.
 */
class OnboardActivity : BaseActivity() {
    override val uiMode = UiMode.LEGACY

    /**
     * Alias of this, passed to helpers that take the activity, such as LinkSpan,
     * AcceptClickListener and DisclaimerCoroutine.
     */
    private val activity = this

    private lateinit var binding: OnboardBinding
    /**
     * Resolved when the activity is constructed, before onCreate, so it throws at construction if
     * AppHolder.application is still null.
     */
    private val packageName = AppIdProvider.appId(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )
    /**
     * Holds Page constants in display order; a list index is also the pager position and, as a
     * string, the navigation route.
     */
    private var pageTypes: List<Int> = emptyList()
    private var privacyPolicyUrl: String? = null
    private var termsOfUseUrl: String? = null
    private var disclaimerUrl: String? = null
    private var hasDisclaimer: Boolean = false
    /**
     * Set only after every step of loadDisclaimerState has run; it is what makes later calls
     * return early.
     */
    private var finished: Boolean = false
    /**
     * Mirrors the pager position; onNextClick and onBackClick read it, and only the page-selected
     * callback updates it after onCreate.
     */
    private var currentPage: Int = DEFAULT_PAGE
    /**
     * Not thread-safe; it is first touched on the main thread in onCreate, at the setTag call.
     */
    private val navViewModel: AccessAuth by lazy(LazyThreadSafetyMode.NONE) { AccessAuth(this) }
    private var isTelevision = false
    /**
     * On TV, outside the agreement page, when focus lands on a drawn view with nonzero size that is
     * not a nav button, it is pulled back to Back if Back is visible and enabled, otherwise to Next.
     */
    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        if (!isTelevision || !::binding.isInitialized) return@OnGlobalFocusChangeListener
        // Views that are hidden or not yet laid out are ignored, so focus that passes through them
        // is not pulled back.
        val rendered = newFocus != null && newFocus.isShown && newFocus.width > 0 && newFocus.height > 0
        if (rendered && newFocus.id !in listOf(R.id.next, R.id.back) && !isOnAgreementPage()) {
            val target =
                if (binding.backButton.visibility == View.VISIBLE && binding.backButton.isEnabled
                ) binding.backButton else binding.nextButton
            target.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LifecycleScope.track(this, AnalyticsEvent.ONBOARDING)
        // On a failed check the activity hands off and returns before any view is set up, so
        // binding stays uninitialized; the isInitialized checks elsewhere cover this path.
        if (!PackageValidator.isValid(packageName)) {
            val app = AppHolder.application ?: error("Application runtime is not initialized yet.")
            startActivity(app.launchIntent(this), null)
            finish()
            return
        }
        pageTypes = buildList {
            add(Page.PACKAGE_DETAILS)
            add(Page.DEMOGRAPHICS)
            // Page order is fixed: package details, demographics, the optional new page, then the
            // optional agreement page. That gives 2 to 4 pages, matching the four indicators. The
            // new page needs both flags and a package other than com.quanoro.plus.
            if (packageName != "com.quanoro.plus" && FlagReader.read(FeatureFlags.multiPage)) {
                if (FlagReader.read(SecondaryFlags.extraPage)) add(Page.NEW_PAGE)
            }
            val hasDisclaimer = FlagReader.read(FeatureFlags.disclaimerPage)
            if (hasDisclaimer) add(Page.AGREEMENT)
        }
        // Restores the saved page, clamped to the page list just built. For example, a saved 3
        // with only two pages gives lastIndex 1, so page 1. No bundle or no key gives 0.
        currentPage = savedInstanceState?.getInt("current_page", 0)?.coerceIn(0, pageTypes.lastIndex) ?: 0

        // Inflates the layout and binds its views; a missing required view is reported by its ID name.
        val view = layoutInflater.inflate(R.layout.activity_onboard, null, false)
        // missingId is moved forward before each lookup, so when one returns null the exception
        // names the view that was being looked up.
        var missingId = R.id.back
        val inflated = run {
            val back = ViewBindings.findChildViewById<Button>(view, R.id.back) ?: return@run null
            // The root is cast only after Back is found; a root of another type throws
            // ClassCastException rather than the missing-view error.
            val root = view as CoordinatorLayout
            missingId = R.id.next
            val next = ViewBindings.findChildViewById<Button>(view, R.id.next) ?: return@run null
            missingId = R.id.onboard_bottom_bar
            val bottomBar = ViewBindings.findChildViewById<View>(view, R.id.onboard_bottom_bar) ?: return@run null
            missingId = R.id.onboard_pager
            val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.onboard_pager) ?: return@run null
            missingId = R.id.page_indicator_four
            val indicatorFour =
                ViewBindings.findChildViewById<View>(view, R.id.page_indicator_four) ?: return@run null
            missingId = R.id.page_indicator_one
            val indicatorOne =
                ViewBindings.findChildViewById<View>(view, R.id.page_indicator_one) ?: return@run null
            missingId = R.id.page_indicator_three
            val indicatorThree =
                ViewBindings.findChildViewById<View>(view, R.id.page_indicator_three) ?: return@run null
            missingId = R.id.page_indicator_two
            val indicatorTwo =
                ViewBindings.findChildViewById<View>(view, R.id.page_indicator_two) ?: return@run null
            missingId = R.id.setup_loading_screen
            val loadingScreen =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.setup_loading_screen) ?: return@run null
            OnboardBinding(
                root, back, next, bottomBar, pager,
                indicatorFour, indicatorOne, indicatorThree, indicatorTwo, loadingScreen
            )
        } ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
        binding = inflated
        setContentView(binding.root)

        isTelevision = DeviceUtils.isTelevision(activity)
        // Phones apply window insets, top-only to the pager and bottom-only to the bottom bar; TV
        // skips insets and installs the focus listener instead.
        if (!isTelevision) {
            WindowInsetsHelper.applyInsets(
                InsetsListener(binding.pager, InsetMode.TOP_ONLY),
                InsetsListener(binding.bottomBar, InsetMode.BOTTOM_ONLY)
            )
        } else {
            binding.root.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
        }

        binding.pager.adapter = PageAdapter(this, pageTypes)
        // With swiping off, pages change only through syncNavigation from the Back and Next
        // handlers.
        binding.pager.isUserInputEnabled = false
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                updateButtons(position)
            }
        })
        // Stores the navigation controller on the pager under nav_controller_view_tag, so code
        // holding the pager view can get it through that tag.
        binding.pager.setTag(R.id.nav_controller_view_tag, navViewModel.navController)
        // Goes to the restored page without animation. updateButtons is called directly so the
        // buttons match that page at once.
        syncNavigation(currentPage, animate = false)
        updateButtons(currentPage)

        binding.nextButton.setOnClickListener { onNextClick() }
        binding.backButton.setOnClickListener { onBackClick() }

        if (isTelevision) binding.nextButton.requestFocus()

        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch { loadDisclaimerState() }
    }

    override fun onDestroy() {
        // binding is missing if onCreate returned after the package check. A ViewTreeObserver that
        // is no longer alive throws on removal, so it is checked first.
        if (::binding.isInitialized && binding.root.viewTreeObserver.isAlive) {
            binding.root.viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
        }
        super.onDestroy()
    }

    /**
     * For TV only, outside the agreement page:
     * - Any key while focus is NOT on nav buttons → snap to nav buttons first.
     * - While on nav buttons: UP/DOWN routed explicitly; LEFT/RIGHT consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are handled; key-up events and every non-TV case go straight to the
        // default dispatch.
        if (isTelevision && ::binding.isInitialized && event.action == KeyEvent.ACTION_DOWN && !isOnAgreementPage()) {
            val focused = currentFocus
            val onNavButton = focused?.id == R.id.back || focused?.id == R.id.next
            // When focus is on a page view, the first key press is swallowed and only moves focus,
            // to Back if it is visible and enabled, otherwise to Next.
            if (!onNavButton) {
                focusNextButton(null)
                return true
            }
            return when (event.keyCode) {
                // Consumed so that horizontal D-pad moves never take focus away from the nav
                // buttons.
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> true
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // On the first page Back is INVISIBLE, so UP is consumed and focus stays where
                    // it is.
                    if (binding.backButton.visibility == View.VISIBLE) binding.backButton.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    binding.nextButton.requestFocus(); true
                }
                else -> super.dispatchKeyEvent(event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The pager's item is saved when the views exist; after the early exit in onCreate, the
        // restored currentPage is saved unchanged.
        outState.putInt("current_page", if (::binding.isInitialized) binding.pager.currentItem else currentPage)
        super.onSaveInstanceState(outState)
    }

    /**
     * Loads disclaimer availability once; later calls return immediately.
     */
    private suspend fun loadDisclaimerState() {
        if (finished) return
        SessionRepository.get()
        hasDisclaimer = SessionSource.isDisclaimerRequired()
        privacyPolicyUrl = getString(R.string.setup_privacy_url)
        termsOfUseUrl = getString(R.string.setup_terms_url)
        // Suspends until the DisclaimerCoroutine construction inside withContext returns, so
        // finished becomes true only after it.
        withContext(ue2.b) {
            DisclaimerCoroutine(activity)
        }
        finished = true
    }

    private fun onNextClick() {
        // Next never moves past the agreement page; leaving it goes through the dialog's
        // listeners.
        if (isOnAgreementPage()) {
            showAgreementDialog()
            return
        }

        val lastPage = pageTypes.lastIndex
        // Leaving onboarding from the last page happens only while the activity is not already
        // finishing and the application is available; otherwise the tap does nothing.
        if (currentPage >= lastPage) {
            if (!isFinishing) {
                AppHolder.application?.let { app ->
                    startActivity(app.launchIntent(this))
                    finish()
                }
            }
        } else {
            // For example, on page 1 of three (lastIndex 2) the target is page 2. currentPage is
            // not changed here; the pager's page-selected callback changes it.
            val nextPage = currentPage + 1
            syncNavigation(nextPage, animate = true)
            if (isTelevision) {
                focusNextButton(null)
            }
        }
    }

    private fun onBackClick() {
        // Does nothing on the first page, where Back is also invisible.
        if (currentPage > 0) {
            syncNavigation(currentPage - 1, animate = true)
            if (isTelevision) {
                focusNextButton(null)
            }
        }
    }

    private fun isOnAgreementPage(): Boolean {
        // Returns false before the views exist or with no pages; getOrNull also gives false if the
        // pager index is past the list.
        if (!::binding.isInitialized || pageTypes.isEmpty()) return false
        return pageTypes.getOrNull(binding.pager.currentItem) == Page.AGREEMENT
    }

    /**
     * Picks Back first when it is visible and enabled, otherwise Next. Posting the focus request
     * makes it run after the event now being handled. Every call in this class passes null.
     */
    private fun focusNextButton(onFocused: (() -> Unit)?) {
        val target =
            if (binding.backButton.visibility == View.VISIBLE && binding.backButton.isEnabled
            ) {
                binding.backButton
            } else binding.nextButton

        target.post(FocusRunnable(target, onFocused))
    }

    /**
     * Routes are page indices as strings. For example, three pages give allRoutes "0", "1", "2",
     * and page 1 gives target "1".
     */
    private fun syncNavigation(page: Int, animate: Boolean) {
        navViewModel.navigateTo(
            targetRoute = page.toString(),
            allRoutes = pageTypes.indices.map(Int::toString),
            animate = animate
        )
    }

    /**
     * Enables or disables the Next/Finish button and tints it: accent when enabled, outline color when disabled.
     */
    private fun setNextEnabled(enabled: Boolean) {
        binding.nextButton.isEnabled = enabled
        // Disabled also means half alpha along with the outline tint. Every call in this class
        // passes true.
        binding.nextButton.alpha = if (enabled) 1.0f else 0.5f
        val tint = if (enabled) {
            ContextCompat.getColor(this, R.color.accent_color)
        } else {
            ContextCompat.getColor(this, R.color.md_theme_outline)
        }
        binding.nextButton.backgroundTintList = ColorStateList.valueOf(tint)
    }

    /**
     * Marks [label] inside [builder] with a clickable [LinkSpan] opening [url].
     * Leaves the text plain if the label is missing or the URL is blank.
     */
    private fun applyLinkSpan(builder: SpannableStringBuilder, label: String, url: String?) {
        if (url.isNullOrBlank()) return
        // Only the first occurrence of the label gets the link.
        val start = builder.indexOf(label)
        if (start < 0) return
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label out of the link.
        builder.setSpan(LinkSpan(activity, url), start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun showAgreementDialog() {
        val privacyLabel = getString(R.string.privacy_policy_btn)
        val touLabel = getString(R.string.terms_of_use_btn)
        val disclaimerLabel = getString(R.string.disclaimer_btn)

        // hasDisclaimer is false until loadDisclaimerState has set it, so a dialog opened before
        // then uses the two-link message.
        val messageText = if (hasDisclaimer) {
            getString(R.string.onboard_agreement_dialog_message_with_disclaimer, privacyLabel, touLabel, disclaimerLabel)
        } else {
            getString(R.string.onboard_agreement_dialog_message, privacyLabel, touLabel)
        }

        val spannable = SpannableStringBuilder(messageText)
        applyLinkSpan(spannable, privacyLabel, privacyPolicyUrl)
        applyLinkSpan(spannable, touLabel, termsOfUseUrl)
        if (hasDisclaimer) {
            applyLinkSpan(spannable, disclaimerLabel, disclaimerUrl)
        }

        // Not cancelable, so Back and outside taps do not close it; the user must reject or
        // accept.
        AlertDialogBuilder(this)
            .setTitle(R.string.onboard_agreement_dialog_title)
            .setMessage(spannable)
            .setCancelable(false)
            .setNegativeButton(R.string.onboard_agreement_reject, CancelClickListener())
            .setPositiveButton(R.string.onboard_agreement_accept, AcceptClickListener(activity))
            .create()
            .apply {
                // The show listener is set before show() so that it runs for this showing and gets
                // both the dialog and the message.
                setOnShowListener(DialogShowListener(this, spannable))
                show()
            }
    }

    /**
     * Updates back/next button visuals based on [index]:
     * - Back: hidden on first page.
     * - Next: icon changes to the complete icon on the last page, with the finish description.
     * - Indicators: current dot full, others dimmed.
     *
     * On TV, also wires explicit focus links between the nav buttons and focuses next.
     */
    private fun updateButtons(index: Int) {
        // INVISIBLE rather than GONE keeps Back's space, so Next does not shift on the first page.
        binding.backButton.visibility = if (index > 0) View.VISIBLE else View.INVISIBLE
        setNextEnabled(true)

        val isLast = index == pageTypes.lastIndex
        val icon = if (isLast) R.drawable.ic_complete else R.drawable.ic_forward
        binding.nextButton.setIcon(getDrawable(icon))
        // The visible label is cleared; the Next or Finish wording lives only in
        // contentDescription for accessibility.
        binding.nextButton.text = ""
        binding.nextButton.contentDescription = getString(
            if (isLast) R.string.onboard_finish_btn else R.string.next_btn
        )

        val indicators = listOf(
            binding.indicatorOne,
            binding.indicatorTwo,
            binding.indicatorThree,
            binding.indicatorFour
        )

        indicators.forEachIndexed { i, indicator ->
            indicator.visibility = if (i < pageTypes.size) View.VISIBLE else View.GONE
            val active = i == index
            // Each dot fades over 180 ms to alpha 1 when current, or to INACTIVE_INDICATOR_ALPHA
            // otherwise.
            indicator.animate().alpha(if (active) 1f else Page.INACTIVE_INDICATOR_ALPHA).setDuration(180).start()
        }

        if (isTelevision) {
            // An index outside the list falls back to 0, which equals PACKAGE_DETAILS.
            val pageType = pageTypes.getOrElse(index) { 0 }

            // These links point up from Back and down from Next to themselves, and left from each
            // button stays put, so D-pad moves stay on the pair except Back to Next on right.
            binding.backButton.nextFocusDownId = R.id.next
            binding.backButton.nextFocusLeftId = R.id.back
            binding.nextButton.nextFocusUpId = R.id.back

            binding.backButton.nextFocusUpId = R.id.back
            binding.nextButton.nextFocusDownId = R.id.next

            binding.backButton.nextFocusRightId = R.id.next
            binding.nextButton.nextFocusLeftId = R.id.next

            // On the agreement page dispatchKeyEvent does not intercept keys, so these links
            // apply: left from either button moves to the view with id setup_language_card.
            if (pageType == Page.AGREEMENT) {
                binding.backButton.nextFocusLeftId = R.id.setup_language_card
                binding.backButton.nextFocusRightId = R.id.next
                binding.nextButton.nextFocusLeftId = R.id.setup_language_card
                binding.nextButton.nextFocusRightId = R.id.next

                binding.backButton.nextFocusUpId = R.id.back
                binding.nextButton.nextFocusDownId = R.id.next
            }
            // Every call on TV focuses Next, including calls from the page-selected callback.
            binding.nextButton.requestFocus()
        }
    }

    /**
     * The page constants are the values stored in pageTypes and passed to PageAdapter;
     * INACTIVE_INDICATOR_ALPHA is an indicator alpha, not a page type.
     */
    object Page {
        const val PACKAGE_DETAILS = 0
        const val DEMOGRAPHICS = 1
        const val NEW_PAGE = 2
        const val AGREEMENT = 3
        const val INACTIVE_INDICATOR_ALPHA = 0.34f
    }

    companion object {
        /**
         * Only the starting value of currentPage; onCreate replaces it with the restored page or
         * 0.
         */
        const val DEFAULT_PAGE = 0
    }
}
