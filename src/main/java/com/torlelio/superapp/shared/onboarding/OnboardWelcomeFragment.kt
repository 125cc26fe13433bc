/*
 * Renders one onboarding pager page chosen by the "page_index" argument: the app-icon hero page by
 * default, a features page, a premium or plus page, or a setup page. onCreateView looks up the
 * views, stores them in binding, and then fills the title, description and icon for that index.
 * The helpers bindFeatures and showSection rely on binding being set, so they run only inside
 * onCreateView after that point. Which features and setup cards appear depends on the package name
 * and on flags read through FlagReader. A tap on the hero page reaches onHomeAction, which moves
 * the activity's onboard_pager forward.
 */
package com.torlelio.superapp.shared.onboarding

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextView
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.BaseFragment
import unnamed.FeatureCard
import unnamed.FeatureFlags
import unnamed.FeatureFocusListener
import unnamed.FeatureItem
import unnamed.FlagReader
import unnamed.HomeClickHandler
import unnamed.OnboardBinding
import unnamed.PageSection
import unnamed.SecondaryFlags
import unnamed.SetupClickListener
import unnamed.SetupFlags
import unnamed.SetupFocusListener
import unnamed.SetupSection
import unnamed.ViewBindingUtils
import unnamed.ViewFinder
import unnamed.ViewUtils

class OnboardWelcomeFragment : BaseFragment(), HomeClickHandler.Owner {
    /**
     * Holds the views only between onCreateView and onDestroyView. bindFeatures and showSection
     * dereference it with !!, so they must not run outside that window.
     */
    var binding: OnboardBinding? = null
    /**
     * Resolved when the fragment is constructed, so construction throws IllegalStateException if
     * AppHolder.application is still null. The value selects the page data and the burnfix-only
     * strings below.
     */
    val packageName: String = AppIdProvider.packageNameOf(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_onboard_welcome, container, false)
        // Tracks the id of the child view being looked up, for the error message
        var missingId = R.id.appIcon
        // Returns null from this block at the first view that is not found, and missingId then
        // names that view in the thrown NullPointerException. For example, a layout that lacks
        // eyebrow_text fails with that view's resource name, because appIcon and description_text
        // were already found.
        val ui = run {
            val appIcon = ViewBindingUtils.findChildViewById(view, R.id.appIcon) as ShapeableImageView?
                ?: return@run null
            missingId = R.id.description_text
            val descriptionText = ViewBindingUtils.findChildViewById(view, R.id.description_text) as TextView?
                ?: return@run null
            missingId = R.id.eyebrow_text
            val eyebrowText = ViewBindingUtils.findChildViewById(view, R.id.eyebrow_text) as TextView?
                ?: return@run null
            missingId = R.id.feature_card_one
            val featureCardOne = ViewBindingUtils.findChildViewById(view, R.id.feature_card_one) as CardView?
                ?: return@run null
            missingId = R.id.feature_card_three
            val featureCardThree = ViewBindingUtils.findChildViewById(view, R.id.feature_card_three) as CardView?
                ?: return@run null
            missingId = R.id.feature_card_two
            val featureCardTwo = ViewBindingUtils.findChildViewById(view, R.id.feature_card_two) as CardView?
                ?: return@run null
            missingId = R.id.feature_container
            val featureContainer = ViewBindingUtils.findChildViewById(view, R.id.feature_container) as LinearLayout?
                ?: return@run null
            missingId = R.id.setup_container
            val setupContainer = ViewBindingUtils.findChildViewById(view, R.id.setup_container) as LinearLayout?
                ?: return@run null
            missingId = R.id.title_text
            val titleText = ViewBindingUtils.findChildViewById(view, R.id.title_text) as TextView?
                ?: return@run null
            OnboardBinding(
                view,
                appIcon,
                descriptionText,
                eyebrowText,
                featureCardOne,
                featureCardThree,
                featureCardTwo,
                featureContainer,
                setupContainer,
                titleText,
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        binding = ui
        // Package-specific page data supplies the eyebrow text, the hero title and description,
        // and the feature list shown on page 1.
        val page = ViewUtils.onboardPageFor(packageName)
        ui.eyebrowText.setText(getString(page.eyebrowRes))
        // A missing argument bundle or key reads as 0, the hero page, which shows the
        // application's own launcher icon. Pages 1 to 3 use fixed drawables.
        val icon = when (arguments?.getInt("page_index") ?: 0) {
            1 -> R.drawable.ic_info
            2 -> R.drawable.ic_subscription_premium_logo
            3 -> R.drawable.ic_onboard_tune
            else -> requireContext().applicationInfo.icon
        }
        ui.appIcon.setImageResource(icon)
        // Non-hero icons are forced to a 72dp square. At density 2.0 this gives (72.0 ×
        // 2.0).toInt() = 144 pixels for both width and height, while the hero icon keeps its
        // layout size.
        if ((arguments?.getInt("page_index") ?: 0) != 0) {
            val iconSize = (72.0f * resources.displayMetrics.density).toInt()
            val params = ui.appIcon.layoutParams
            params.width = iconSize
            params.height = iconSize
            ui.appIcon.layoutParams = params
        }
        // Only non-hero icons get the accent tint. The hero's launcher icon keeps its own colors
        // because its tint is null.
        ui.appIcon.imageTintList = if ((arguments?.getInt("page_index") ?: 0) == 0) {
            null
        } else {
            ColorStateList.valueOf(ViewFinder.getColor(requireContext(), R.color.accent_color))
        }

        // Each branch sets the title and description and chooses which container is visible. Pages
        // 1 and 2 show the feature cards through bindFeatures, page 3 shows the setup cards, and
        // the hero page hides both.
        when (arguments?.getInt("page_index") ?: 0) {
            1 -> {
                ui.titleText.setText(R.string.onboard_features_title)
                ui.descriptionText.setText(R.string.onboard_features_txt)
                bindFeatures(page.features)
            }
            2 -> {
                // The com.quanoro.burnfix package gets the plus strings, and every other
                // package gets the premium strings.
                ui.titleText.setText(if (packageName == "com.quanoro.burnfix") R.string.onboard_plus_title else R.string.onboard_premium_title)
                ui.descriptionText.setText(if (packageName == "com.quanoro.burnfix") R.string.onboard_plus_txt else R.string.onboard_premium_txt)
                // Premium rows appear only when both flags are on. Otherwise the empty list hides
                // all three cards, but the features container itself stays visible with only the
                // title and description above it.
                val premiumFeatures = if (
                    FlagReader.read(FeatureFlags.premiumEnabled) && FlagReader.read(
                        SecondaryFlags.optionalEnabled
                    )
                ) {
                    if (packageName == "com.quanoro.burnfix") listOf(
                        ViewUtils.featureItem(R.string.onboard_plus_optional_title, R.string.onboard_plus_optional_txt, null),
                        ViewUtils.featureItem(R.string.onboard_plus_unlocks_title, R.string.onboard_plus_unlocks_txt, null),
                        ViewUtils.featureItem(R.string.onboard_plus_manage_title, R.string.onboard_plus_manage_txt, null),
                    ) else listOf(
                        ViewUtils.featureItem(R.string.onboard_premium_optional_title, R.string.onboard_premium_optional_txt, null),
                        ViewUtils.featureItem(R.string.onboard_premium_unlocks_title, R.string.onboard_premium_unlocks_txt, null),
                        ViewUtils.featureItem(R.string.onboard_premium_manage_title, R.string.onboard_premium_manage_txt, null),
                    )
                } else {
                    emptyList()
                }
                bindFeatures(premiumFeatures)
            }
            3 -> {
                ui.titleText.setText(R.string.onboard_setup_title)
                ui.descriptionText.setText(R.string.onboard_setup_txt)
                showSection(PageSection.SETUP)
                // The click and focus listeners receive this SetupSection instance, and the show
                // calls below run on it.
                with(SetupSection(this, ui.root)) {
                    // With setup turned off, both cards are hidden and no listener is attached.
                    // Otherwise each card is hidden or wired on its own flag, so either card can
                    // appear without the other.
                    if (!FlagReader.read(FeatureFlags.setupEnabled)) {
                        ui.root.findViewById<CardView>(R.id.setup_language_card).visibility = View.GONE
                        ui.root.findViewById<CardView>(R.id.setup_telemetry_card).visibility = View.GONE
                        return@with
                    }

                    ui.root.findViewById<CardView>(R.id.setup_language_card).apply {
                        if (!FlagReader.read(SetupFlags.languageEnabled)) {
                            visibility = View.GONE
                            return@apply
                        }

                        // The language card passes index 1 to its listeners, and the telemetry
                        // card below passes 0. The focus listener also receives the card view
                        // itself.
                        setOnClickListener(SetupClickListener(this@with, 1))
                        setOnFocusChangeListener(SetupFocusListener(this@with, this, 1))
                        showLanguage()
                    }

                    ui.root.findViewById<CardView>(R.id.setup_telemetry_card).apply {
                        if (!FlagReader.read(SetupFlags.telemetryEnabled)) {
                            visibility = View.GONE
                            return@apply
                        }

                        setOnClickListener(SetupClickListener(this@with, 0))
                        setOnFocusChangeListener(SetupFocusListener(this@with, this, 0))
                        showTelemetry()
                    }
                }
            }
            else -> {
                ui.titleText.setText(page.titleRes)
                ui.descriptionText.setText(page.descriptionRes)
                showSection(PageSection.HERO)
                // This fragment is passed as the HomeClickHandler.Owner, so the whole page becomes
                // tappable and its onHomeAction advances the pager.
                ui.root.setOnClickListener(HomeClickHandler(this@OnboardWelcomeFragment, 1))
            }
        }
        return ui.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view hierarchy is destroyed, because the fragment
        // object can outlive its views.
        binding = null
    }

    /**
     * Fills the three cards in the fixed order one, two, three by list index. A card with no item
     * at its index is hidden, and items past the third are ignored. For example, a two-item list
     * shows cards one and two and hides card three.
     */
    fun bindFeatures(features: List<FeatureItem>) {
        showSection(PageSection.FEATURES)
        val ui = binding!!
        listOf(
            FeatureCard(ui.featureCardOne),
            FeatureCard(ui.featureCardTwo),
            FeatureCard(ui.featureCardThree),
        ).forEachIndexed { index, card ->
            val item = features.getOrNull(index)
            // Visibility is set in both directions, so a card hidden by an earlier call becomes
            // visible again when an item exists for it.
            card.view.visibility = if (item == null) View.GONE else View.VISIBLE
            if (item == null) {
                return@forEachIndexed
            }
            card.view.findViewById<android.widget.TextView>(R.id.feature_title).setText(item.title)
            card.view.findViewById<android.widget.TextView>(R.id.feature_description).setText(item.description)
            // Each card gets its own focus listener built from its FeatureCard wrapper, and every
            // card passes 0.
            card.view.setOnFocusChangeListener(FeatureFocusListener(this@OnboardWelcomeFragment, card, 0))
        }
    }

    fun showSection(section: PageSection) {
        val ui = binding!!
        // At most one container is visible at a time. HERO matches neither comparison and hides
        // both.
        ui.featureContainer.visibility = if (section == PageSection.FEATURES) View.VISIBLE else View.GONE
        ui.setupContainer.visibility = if (section == PageSection.SETUP) View.VISIBLE else View.GONE
    }

    /** A tap on the first page goes on to the next one. */
    override fun onHomeAction(kind: Int, target: Any?): Boolean {
        // Returns false when the fragment has no activity or the activity has no onboard_pager
        // view. The kind and target values are not read.
        val pager = activity?.findViewById<ViewPager2>(R.id.onboard_pager) ?: return false
        // ViewPager2 clamps currentItem to its last page, so a tap on the final page leaves the
        // pager where it is.
        pager.currentItem = pager.currentItem + 1
        return true
    }
}
