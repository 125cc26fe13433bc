package unnamed

import android.view.View
import android.widget.CompoundButton
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Marks the saved choices of a plugin sheet section as selected: the frame generation multiplier,
 * mode and refresh limit, or the crosshair shape and colour.
 */
class FrameGenCoroutine private constructor(
    private val sheet: GameBoosterPluginSheet,
    private val show: (GameBoosterPrefs) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    /** Frame generation: the multiplier buttons by position, the (mode, button) pairs and the refresh limit switch. */
    constructor(
        sheet: GameBoosterPluginSheet,
        modeButtons: List<View>,
        binding: ReferenceRandomColumn,
        modes: List<*>,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
        @Suppress("UNUSED_PARAMETER") kind: Byte,
    ) : this(sheet, { prefs ->
        modeButtons.forEachIndexed { index, button -> button.isSelected = index == prefs.value(4) }
        for (pair in modes) {
            pair as ValuePair
            (pair.second as View).isSelected = pair.first == prefs.value(5)
        }
        (binding.refreshLimitSwitch as CompoundButton).isChecked = prefs.switch(5)
    })

    /** Crosshair: the shape buttons by position and the colour swatches with their colours. */
    constructor(
        sheet: GameBoosterPluginSheet,
        @Suppress("UNUSED_PARAMETER") binding: CrosshairBinding,
        shapeButtons: List<View>,
        swatches: Map<*, *>,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
        @Suppress("UNUSED_PARAMETER") kind: Byte,
    ) : this(sheet, { prefs ->
        shapeButtons.forEachIndexed { index, button -> button.isSelected = index == prefs.value(3) }
        for ((view, color) in swatches) (view as View).isSelected = color == prefs.value(2)
    })

    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        prefs.changes.collect {
            sheet.updatingFromState = true
            show(prefs)
            sheet.updatingFromState = false
        }
    }
}
