/*
 * Fills a setup page with a centered title and one card per benefit, both chosen by the app's
 * flavor. When no application is available it logs an error and returns, leaving the page empty
 * and skipping finishPage. Each card comes from benefitRow, which lays an icon next to a title and
 * body column, and finishPage runs only after all rows are added.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.ColorResource
import unnamed.DeviceUtils
import unnamed.FrequencyTables
import unnamed.Logger
import unnamed.ThemeAttrs
import unnamed.ViewUtils

/**
 * Benefits step: a title and one card per benefit of the current app flavor.
 */
class SetupBenefitsFragment : SetupPageFragment() {

    override fun populateContent(ctx: Context, page: LinearLayout) {
        val app =
            AppHolder.application
                ?: run {
                    Logger.error("Application runtime is not initialized yet.")
                    return
                }
        val flavor = AppIdProvider.flavor(app)
        // The title comes from this pack, while the rows come from FrequencyTables.items, both
        // keyed on the same flavor.
        val benefitPack = ViewUtils.benefitsFor(flavor)

        page.addView(
            AppShell.sectionTitle(ctx, getString(benefitPack.titleRes)).apply {
                setTextAppearance(R.style.NextUi_TextAppearance_Material3_TitleLarge)
                // Set after setTextAppearance, this color overrides the one the appearance
                // applied.
                setTextColor(ColorResource.getColor(context, ThemeAttrs.resolveAttribute(this, R.attr.appColorText)))
                gravity = Gravity.CENTER_HORIZONTAL
            },
            AppShell.blockParams(ctx, 0),
        )

        // One card per item, in list order; an empty list leaves only the title.
        FrequencyTables.items(flavor).forEach { benefit ->
            benefitRow(page, benefit.iconRes, getString(benefit.titleRes), getString(benefit.bodyRes))
        }

        AppShell.finishPage(page)
    }

    private fun benefitRow(page: LinearLayout, iconRes: Int, title: String, body: String) {
        val ctx = page.context
        val cardBg =
            LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

        val iconSize = resources.getDimensionPixelSize(R.dimen.setup_benefit_icon_size)
        val v = ImageView(ctx)
        v.setImageResource(iconRes)
        // The icon is hidden from screen readers, so only the title and body are announced.
        v.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        cardBg.addView(
            v,
            LinearLayout.LayoutParams(iconSize, iconSize).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.setup_page_padding)
            },
        )
        cardBg.addView(
            LinearLayout(ctx)
            .apply {
                    orientation = LinearLayout.VERTICAL
                    addView(AppShell.styledText(ctx, title, R.style.NextUi_TextAppearance_Material3_TitleMedium, R.attr.appColorText))
                    addView(AppShell.styledText(ctx, body, R.style.NextUi_TextAppearance_Material3_BodyMedium, R.attr.appColorSubtext))
                },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
        )

        val container = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        container.addView(cardBg)
        AppShell.addCard(page, container).apply {
            // Focusable only on TV, so a D-pad can land on each card, while screen readers can
            // always focus the card as a unit.
            isFocusable = DeviceUtils.isTv(ctx)
            isScreenReaderFocusable = true
        }
    }
}
