/*
 * Builds the agreements setup page in code: a summary line, an optional telemetry section gated by
 * a flag, and a block holding the agreements version, a loading indicator, an unavailable message
 * with a retry button, and the agreement checkbox row. One state observer receives the checkbox,
 * the telemetry radios, the loading and error views, the agreement row and this fragment.
 * Agreement toggles go straight to the onboarding controller, and each telemetry row reports its
 * own mode string through its click listener. Focus order links the last telemetry row to the
 * agreement checkbox, and initial focus is requested only outside the first run.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.progress.LiquidActivityIndicator
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import unnamed.AgreementCheckBox
import unnamed.AgreementsStateObserver
import unnamed.AppShell
import unnamed.BlurState
import unnamed.CheckKeyListener
import unnamed.CheckableRow
import unnamed.ColorResource
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.LifecycleScope
import unnamed.RetryClickListener
import unnamed.SetupFlags
import unnamed.TelemetryFlags
import unnamed.TelemetryOptionClickListener
import unnamed.ViewAccessibility

/** Setup page for the agreements, with an optional telemetry mode choice shown behind a feature flag. */
class SetupAgreementsFragment : SetupPageFragment() {
    /**
     * Adds children to body in this order: the summary, then the telemetry header and rows when
     * the flag is on, then the agreements block, so telemetry sits above the agreements when
     * shown.
     */
    override fun populateContent(
        context: Context,
        body: LinearLayout,
    ) {
        val summaryText = getString(R.string.setup_agreements_summary)
        val summary = TextView(context)
        summary.text = summaryText
        summary.setTextAppearance(R.style.NextUi_TextAppearance_Material3_BodyMedium)
        summary.setTextColor(
            ColorResource.resolve(summary.context, LifecycleScope.resolveAttribute(summary, R.attr.appColorSubtext)),
        )
        // The same page padding goes on the start and end sides, so the summary follows the layout
        // direction.
        val pagePadding = summary.resources.getDimensionPixelSize(R.dimen.setup_page_padding)
        summary.setPaddingRelative(pagePadding, 0, pagePadding, 0)
        body.addView(summary)

        // Vertical container for the version line, the loading indicator, the unavailable text,
        // the retry button and the agreement row; it is added to body last.
        val connectivityError = LinearLayout(context)
        connectivityError.orientation = LinearLayout.VERTICAL

        // The agreements version flag holds a yyyyMMdd date; an unparsable value shows no version line.
        val versionValue = FlagReader.get(SetupFlags.agreementsVersion).toString()
        val versionDate =
            try {
                LocalDate.parse(versionValue, DateTimeFormatter.BASIC_ISO_DATE)
            } catch (e: DateTimeParseException) {
                null
            }
        // The parsed date is shown in the long localized style of the first configured locale, so
        // the same flag value reads differently per language.
        val versionString =
            if (versionDate != null) {
                getString(
                    R.string.setup_agreements_version,
                    versionDate.format(
                        DateTimeFormatter
                            .ofLocalizedDate(FormatStyle.LONG)
                            .withLocale(resources.configuration.locales[0]),
                    ),
                )
            } else {
                null
            }
        if (versionString != null) {
            val versionText = TextView(context)
            versionText.text = versionString
            versionText.setTextAppearance(R.style.NextUi_TextAppearance_Material3_BodyMedium)
            versionText.setTextColor(
                ColorResource.resolve(
                    versionText.context,
                    LifecycleScope.resolveAttribute(versionText, R.attr.appColorSubtext),
                ),
            )
            connectivityError.addView(versionText)
        }

        val loading = LiquidActivityIndicator(context)
        // The indicator is a square with setup_icon_size on each side, centered in the vertical
        // container.
        val iconSize = resources.getDimensionPixelSize(R.dimen.setup_icon_size)
        val loadingParams = LinearLayout.LayoutParams(iconSize, iconSize)
        loadingParams.gravity = Gravity.CENTER
        connectivityError.addView(loading, loadingParams)

        val unavailableText =
            AppShell.createTextView(
                context,
                getString(R.string.setup_agreements_unavailable),
                R.style.NextUi_TextAppearance_Material3_BodyMedium,
                R.attr.appColorSubtext,
            )
        connectivityError.addView(unavailableText, AppShell.blockLayoutParams(context, R.dimen.setup_block_spacing))

        val retryButton = Button(context)
        retryButton.setText(R.string.setup_retry)
        retryButton.setOnClickListener(RetryClickListener(this, 8))
        connectivityError.addView(retryButton, AppShell.blockLayoutParams(context, R.dimen.setup_block_spacing))

        val eulaCheck = AgreementCheckBox(context)
        eulaCheck.id = View.generateViewId()
        eulaCheck.isClickable = true
        eulaCheck.isFocusable = true
        // User toggles are forwarded through a bound reference to
        // onboardController.setAgreementsChecked.
        eulaCheck.onCheckedByUser = onboardController::setAgreementsChecked
        ViewAccessibility.applyDelegate(eulaCheck)
        // Pads the glyph out to the full touch target size.
        val checkInset =
            (resources.getDimensionPixelSize(R.dimen.setup_check_touch_size) -
                resources.getDimensionPixelSize(R.dimen.setup_check_size)) / 2
        eulaCheck.setPadding(checkInset, checkInset, checkInset, checkInset)

        // Created with empty text and the subtext color, then recolored to appColorText.
        // LinkMovementMethod lets links in its text be followed by touch and keys.
        val eulaText =
            AppShell.createTextView(
                context,
                "",
                R.style.NextUi_TextAppearance_Material3_BodyMedium,
                R.attr.appColorSubtext,
            )
        eulaText.setTextColor(
            ColorResource.resolve(eulaText.context, LifecycleScope.resolveAttribute(eulaText, R.attr.appColorText)),
        )
        eulaText.movementMethod = LinkMovementMethod.getInstance()
        AppShell.applyFocusStyle(eulaText)
        val isTelevision = DeviceUtils.isTelevision(context)
        // The key listener is given the checkbox, so key handling on the text line is tied to that
        // box.
        eulaText.setOnKeyListener(CheckKeyListener(this, eulaCheck))

        val touchSize = resources.getDimensionPixelSize(R.dimen.setup_check_touch_size)
        val eulaRow = LinearLayout(context)
        eulaRow.orientation = LinearLayout.HORIZONTAL
        eulaRow.gravity = Gravity.CENTER_VERTICAL
        // The box takes a full touch-size square. With the 48 and 24 px sizes, the start margin
        // below is -12 px off TV, matching the checkInset padding, and 0 on TV.
        val checkParams = LinearLayout.LayoutParams(touchSize, touchSize)
        // Outside of TV the touch padding is pulled back so the glyph lines up with the text above.
        checkParams.marginStart =
            if (isTelevision) {
                0
            } else {
                -((resources.getDimensionPixelSize(R.dimen.setup_check_touch_size) -
                    resources.getDimensionPixelSize(R.dimen.setup_check_size)) / 2)
            }
        eulaRow.addView(eulaCheck, checkParams)
        // Zero width with weight 1 lets the text take all the width left after the checkbox.
        eulaRow.addView(
            eulaText,
            LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f,
            ),
        )
        connectivityError.addView(eulaRow, AppShell.blockLayoutParams(context, R.dimen.setup_block_spacing))

        // Pairs each telemetry mode string with its radio in display order, full first; null when
        // the flag hides the section.
        val telemetryRadios: List<Pair<String, AgreementCheckBox>>?
        if (FlagReader.get(TelemetryFlags.showChoice)) {
            val sectionContext = body.context
            body.addView(
                AppShell.createSectionHeader(sectionContext, getString(R.string.settings_send_data)),
                AppShell.blockLayoutParams(sectionContext, R.dimen.setup_section_spacing),
            )
            val segments = LinearLayout(sectionContext)
            segments.orientation = LinearLayout.VERTICAL
            telemetryRadios =
                listOf(
                    "full" to R.string.settings_telemetry_full,
                    "limited" to R.string.settings_telemetry_limited,
                ).map { (mode, stringRes) ->
                    val radio = AgreementCheckBox(sectionContext)
                    // Hidden from accessibility because the row carries the accessibility delegate
                    // and the click handling.
                    radio.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    // childCount is read before this row is added: it is 0 for the full mode and 1
                    // for the limited mode, so only rows after the first get block spacing. The
                    // value is a dimension resource id or 0, and it is passed to
                    // blockLayoutParams.
                    val topSpacing = if (segments.childCount == 0) 0 else R.dimen.setup_block_spacing
                    val label =
                        AppShell.createTextView(
                            sectionContext,
                            getString(stringRes),
                            R.style.NextUi_TextAppearance_Material3_BodyMedium,
                            R.attr.appColorSubtext,
                        )
                    label.setTextColor(
                        ColorResource.resolve(label.context, LifecycleScope.resolveAttribute(label, R.attr.appColorText)),
                    )
                    val checkSize = resources.getDimensionPixelSize(R.dimen.setup_check_size)
                    // The whole row is the focusable and clickable target; the radio only shows the state.
                    val row = CheckableRow(sectionContext, radio)
                    row.orientation = LinearLayout.HORIZONTAL
                    row.gravity = Gravity.CENTER_VERTICAL
                    row.minimumHeight = row.resources.getDimensionPixelSize(R.dimen.setup_check_touch_size)
                    row.isClickable = true
                    row.isFocusable = true
                    row.setBackgroundResource(R.drawable.v2_setup_row_focus)
                    // Each row's listener carries its own mode string, so a click identifies the
                    // option without reading the radio.
                    row.setOnClickListener(TelemetryOptionClickListener(this, mode, 15))
                    ViewAccessibility.applyDelegate(row)
                    AppShell.applyFocusStyle(row)
                    row.addView(
                        label,
                        LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f,
                        ),
                    )
                    val radioParams = LinearLayout.LayoutParams(checkSize, checkSize)
                    // The radio follows the label with block spacing before it and is sized to the
                    // glyph, while minimumHeight keeps the row at touch height.
                    radioParams.marginStart = row.resources.getDimensionPixelSize(R.dimen.setup_block_spacing)
                    row.addView(radio, radioParams)
                    segments.addView(row, AppShell.blockLayoutParams(sectionContext, topSpacing))
                    mode to radio
                }
            // The segments block is added to body before the agreements block, which places
            // telemetry above it.
            AppShell.addBlock(body, segments)
        } else {
            telemetryRadios = null
        }
        // Added after the telemetry section so it comes last. The focus link below uses the id
        // generated for eulaCheck and is skipped when telemetryRadios is null.
        AppShell.addBlock(body, connectivityError)

        // D-pad down from the last telemetry row moves to the agreement checkbox.
        (telemetryRadios?.lastOrNull()?.second?.parent as? View)?.nextFocusDownId = eulaCheck.id
        // Initial focus goes to the first telemetry row if there is one, otherwise to the
        // agreement checkbox.
        if (!onboardController.state.value.isFirstRun) {
            val firstRow = telemetryRadios?.firstOrNull()?.second?.parent as? View
            AppShell.requestInitialFocus(body, firstRow ?: eulaCheck)
        }
        // A fresh BlurState is made on each build of the content and handed to the observer
        // together with the views built above and this fragment.
        val connectivityStripState = BlurState()
        observeState(
            AgreementsStateObserver(
                eulaCheck,
                telemetryRadios,
                connectivityStripState,
                loading,
                unavailableText,
                retryButton,
                eulaRow,
                eulaText,
                this,
            ),
        )
    }
}
