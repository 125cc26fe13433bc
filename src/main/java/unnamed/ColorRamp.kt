package unnamed

import android.content.Context
import android.graphics.Color

/** Maps a temperature in °C to a colour: blue when cool, through green and yellow, to red when hot. */
class ColorRamp(@Suppress("UNUSED_PARAMETER") kind: Byte) : BottomControlsOffsetListener {
    constructor(@Suppress("UNUSED_PARAMETER") context: Context) : this(0)

    override fun invoke(value: Any?): Any? {
        val t = ((value as Number).toFloat() - 20f) / 30f
        val stops = intArrayOf(Color.rgb(66, 133, 244), Color.rgb(52, 168, 83), Color.rgb(251, 188, 4), Color.rgb(234, 67, 53))
        val pos = t.coerceIn(0f, 1f) * (stops.size - 1)
        val i = pos.toInt().coerceAtMost(stops.size - 2)
        return ColorMath.blend(stops[i], pos - i, stops[i + 1])
    }
}
