/*
 * Collects every change of the game-booster preferences and redraws the crosshair section from
 * them: six sliders, two switches and the preset list. Presets are stored in one string, as
 * entries separated by ';'. Each entry is a '|'-separated list of ten values and becomes a
 * numbered button that writes those values back into the preferences.
 */
package unnamed

import android.view.ViewGroup
import android.widget.CompoundButton
import com.google.android.material.slider.Slider
import com.torlelio.nextui.component.Button
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the crosshair section on the saved settings, with one button per saved preset that applies it. */
class CrosshairCoroutine(
    private val sheet: GameBoosterPluginSheet,
    private val binding: CrosshairBinding,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        val sliders = listOf(binding.sizeSlider, binding.xSlider, binding.ySlider, binding.thicknessSlider, binding.gapSlider, binding.opacitySlider)
        prefs.changes.collect {
            // The flag stays raised only while the sliders and switches are set from the
            // preferences, and is lowered before the preset buttons are rebuilt.
            sheet.updatingFromState = true
            // The list order maps to preference indices 2 to 7: size is 2, x is 3, y is 4,
            // thickness is 5, gap is 6 and opacity is 7.
            sliders.forEachIndexed { index, slider -> prefs.showSlider(slider as Slider, index + 2) }
            (binding.outline as CompoundButton).isChecked = prefs.switch(2)
            (binding.centerDot as CompoundButton).isChecked = prefs.switch(3)
            sheet.updatingFromState = false
            val list = binding.presetsList as ViewGroup
            list.removeAllViews()
            // Empty entries, from an empty stored string or a trailing ';', are dropped, so the
            // buttons are numbered 1, 2, 3 without gaps.
            prefs.getString("crosshair_presets", "").split(';').filter { it.isNotEmpty() }.forEachIndexed { index, preset ->
                list.addView(Button(list.context).apply {
                    text = (index + 1).toString()
                    setOnClickListener { applyPreset(prefs, preset.split('|')) }
                })
            }
        }
    }

    private fun applyPreset(prefs: GameBoosterPrefs, values: List<String>) {
        // A preset must have exactly ten fields. Fields 0 to 5 go to sliders 2 to 7, fields 6 and
        // 7 to switches 2 and 3, and fields 8 and 9 to values 2 and 3; any other count is ignored.
        if (values.size != 10) return
        (2..7).forEachIndexed { i, kind -> prefs.putFloat(GameBoosterPrefs.SLIDERS[kind].first, values[i].toFloat()) }
        (2..3).forEachIndexed { i, kind -> prefs.putBoolean(GameBoosterPrefs.SWITCHES[kind].first, values[6 + i].toBoolean()) }
        (2..3).forEachIndexed { i, kind -> prefs.putInt(GameBoosterPrefs.VALUES[kind].first, values[8 + i].toInt()) }
    }
}
