package unnamed

typealias RangeSliderGlassDelegate = SliderGlassDelegate
