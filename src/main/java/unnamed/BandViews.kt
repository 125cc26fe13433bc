package unnamed

import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.TextView

/** One equalizer band row: its frequency label and gain slider. */
class BandViews(val label: TextView, val slider: Slider)
