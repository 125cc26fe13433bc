/*
 * Checks rules that the design components apply to themselves: accessibility roles by design mode,
 * compound-drawable tint following the text colour, the pressed-only TV card ripple, indicator
 * sizing and docked-toolbar layout. GlassScreen is a themed context that reports the V2
 * liquid-glass mode. Components built from it take the glass rules, while components built from
 * the plain activity take the Material rules.
 */
package com.torlelio.nextui.component

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AccessibilityRole
import unnamed.DesignMode
import unnamed.GlassSurface
import unnamed.ViewAccessibility

@RunWith(RobolectricTestRunner::class)
class ComponentRulesTest {
    /** A screen in the V2 liquid-glass design. */
    private class GlassScreen(base: Context) : ContextThemeWrapper(base, R.style.Theme_App), GlassSurface {
        override val designMode = DesignMode.V2_LIQUID_GLASS
        override val liquidModalGlassEnabledByDefault = true
    }

    private val activity: Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }

    @Test
    fun outsideMaterialStyleControlsTakeTheirAccessibilityRoles() {
        val glass = GlassScreen(activity)
        val group = ChipGroup(glass).apply { addView(Chip(glass)) }
        val segments = ButtonToggleGroup(glass).apply { addView(Button(glass)) }
        // The group's own delegate replaces the child's after the add; the next layout restores the role.
        segments.measure(0, 0)
        segments.layout(0, 0, segments.measuredWidth, segments.measuredHeight)

        // Roles come from the glass design and the parent: the chip in a chip group reads as a
        // filter chip, and the button in a toggle group reads as a segment tab.
        assertEquals(AccessibilityRole.CHIP_FILTER, ViewAccessibility.roleOf(group.getChildAt(0)))
        assertEquals(AccessibilityRole.SEGMENT_TAB, ViewAccessibility.roleOf(segments.getChildAt(0)))
        assertEquals(AccessibilityRole.SELECTION_CHECKBOX, ViewAccessibility.roleOf(CheckBox(glass)))
        assertEquals(AccessibilityRole.SELECTION_RADIO, ViewAccessibility.roleOf(RadioButton(glass)))

        // In the Material design the checkbox keeps its own role and drops its background.
        val plain = CheckBox(activity)
        assertNull(ViewAccessibility.roleOf(plain))
        assertNull(plain.background)
    }

    @Test
    fun compoundDrawablesFollowTheTextColourOnlyForANeutralTint() {
        val text = TextView(activity).apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0)
        }
        // 0x80787878 is an equal-channel grey at half alpha. Against red text the tint becomes
        // 0x80FF0000, keeping the tint's alpha and taking the text's RGB.
        text.setCompoundDrawableTintList(ColorStateList.valueOf(0x80787878.toInt()))
        text.setTextColor(Color.RED)
        assertEquals(0x80FF0000.toInt(), text.compoundDrawableTintList!!.defaultColor)

        // A coloured tint such as 0xFF3366CC is not neutral, so a later text colour leaves it as
        // set.
        text.setCompoundDrawableTintList(ColorStateList.valueOf(0xFF3366CC.toInt()))
        text.setTextColor(Color.GREEN)
        assertEquals(0xFF3366CC.toInt(), text.compoundDrawableTintList!!.defaultColor)
    }

    @Test
    fun aTelevisionCardRippleKeepsOnlyThePressedColour() {
        // The pressed entry keeps its 0x33000000, and every other state, here the default BLUE,
        // becomes transparent.
        val ripple = CardView.createPressedRippleColor(
            ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()), intArrayOf(0x33000000, Color.BLUE)),
        )!!
        assertEquals(0x33000000, ripple.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        assertEquals(Color.TRANSPARENT, ripple.defaultColor)
        assertNull(CardView.createPressedRippleColor(null))
    }

    @Test
    fun aCircularIndicatorIsSizedFromItsSpecAndFillsToItsProgress() {
        val indicator = CircularProgressIndicator(activity)
        // Unspecified specs let the indicator choose its own size: the spec's indicator size plus
        // an inset on each side.
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val spec = indicator.spec
        assertEquals(spec.indicatorSize + 2 * spec.indicatorInset, indicator.measuredWidth)
        indicator.max = 100
        indicator.progress = 25
        // Drawable levels run from 0 to 10000, so 25 of 100 gives 25% of 10000 = 2500.
        assertEquals(2500, indicator.progressDrawable.level)
    }

    @Test
    fun aDockedToolbarStretchesItsChildrenAndMatchesWholeGravities() {
        val toolbar = DockedToolbarLayout(activity).apply {
            minimumHeight = 80
            addView(View(activity), android.widget.FrameLayout.LayoutParams(50, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // The toolbar measures at 400 wide with any height, and the MATCH_PARENT child is then
        // given exactly the toolbar's measured height.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(toolbar.measuredHeight, toolbar.getChildAt(0).measuredHeight)

        val params = android.widget.FrameLayout.LayoutParams(0, 0, android.view.Gravity.TOP)
        // hasGravity needs every bit of the queried gravity in the params. TOP matches TOP, but
        // TOP or START does not, since START is absent.
        assertEquals(true, DockedToolbarLayout.hasGravity(params, android.view.Gravity.TOP))
        assertEquals(false, DockedToolbarLayout.hasGravity(params, android.view.Gravity.TOP or android.view.Gravity.START))
    }
}
