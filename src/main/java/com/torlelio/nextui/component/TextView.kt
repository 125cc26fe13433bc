/*
 * Material text view whose compound drawables take their tint from the current text color. A
 * TextColorTinter holds the text colors; it is refreshed on drawable state changes and attach,
 * released on detach, and given new colors whenever the text color or drawable tint is set. It
 * calls back with the resolved color, which either tints skippable drawables or replaces the color
 * of an explicit near-grey tint while keeping that tint's alpha.
 */
package com.torlelio.nextui.component

import com.google.android.material.textview.MaterialTextView as BaseTextView
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import kotlin.math.max
import kotlin.math.min
import unnamed.ColorHelpers
import unnamed.DrawableTintUtils
import unnamed.TextColorTinter

/**
 * TextView that tints its compound drawables to follow the text color.
 */
open class TextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : BaseTextView(
    context,
    attrs,
    defStyleAttr,
) {
    /**
     * Holds the last tint passed through the override, kept apart from the applied tint, which the
     * callback rewrites.
     */
    private var compoundDrawableTintList: ColorStateList? = getCompoundDrawableTintList()

    /**
     * Also null during the base constructor, which can already call drawableStateChanged and
     * setTextColor, hence the safe calls.
     */
    private val textColorTinter = TextColorTinter(this, textColors) { currentColor: Int ->
        tintCompoundDrawablesToText(currentColor)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        textColorTinter?.refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textColorTinter?.refresh()
    }

    override fun onDetachedFromWindow() {
        textColorTinter?.release()
        super.onDetachedFromWindow()
    }

    override fun setCompoundDrawableTintList(tint: ColorStateList?) {
        super.setCompoundDrawableTintList(tint)
        compoundDrawableTintList = tint
        textColorTinter?.applyColors(textColors)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        textColorTinter?.applyColors(ColorStateList.valueOf(color))
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        textColorTinter?.applyColors(colors)
    }

    private fun tintCompoundDrawablesToText(currentColor: Int) {
        if (!textColors.isStateful) {
            // A non-stateful color list is reapplied as a plain color through the base setter, so
            // the override does not feed the tinter again.
            super.setTextColor(currentColor)
        }

        val tintList = compoundDrawableTintList
        val stateForegroundTint = tintList?.getColorForState(
            drawableState,
            tintList.defaultColor
        )
        val existingDrawables = compoundDrawablesRelative.filterNotNull()

        // With no explicit tint, the text color is used only if there is at least one drawable and
        // all of them pass isTintSkippable; otherwise nothing changes.
        if (
            stateForegroundTint == null
            && existingDrawables.isNotEmpty()
            && existingDrawables.all { drawable -> DrawableTintUtils.isTintSkippable(drawable) }
        ) {
            // The base setter is used so the stored tint stays unset and later text colors can
            // still apply.
            super.setCompoundDrawableTintList(ColorStateList.valueOf(currentColor))
            return
        }

        // Neutral means the spread between the highest and lowest channel is at most 24. A tint
        // with red, green and blue all 128 and alpha 128 has a spread of 0, so drawables get the
        // text color at alpha 128; a tint of 51, 102, 204 has a spread of 153 and is used as set.
        if (stateForegroundTint != null) {
            // A nearly grey tint follows the text color, keeping the tint's alpha.
            val isNeutral = (max(
                Color.red(stateForegroundTint),
                max(Color.green(stateForegroundTint), Color.blue(stateForegroundTint))
            ) - min(
                Color.red(stateForegroundTint),
                min(Color.green(stateForegroundTint), Color.blue(stateForegroundTint))
            )) <= 24
            super.setCompoundDrawableTintList(
                if (isNeutral) {
                    ColorStateList.valueOf(
                        ColorHelpers.withAlpha(currentColor, Color.alpha(stateForegroundTint))
                    )
                } else {
                    tintList
                }
            )
        }
    }
}
