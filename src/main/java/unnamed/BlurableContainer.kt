package unnamed

/** A view that can be blurred behind a search overlay, by a [BlurRenderer] or by itself. */
interface BlurableContainer {
    fun setBlurRenderer(renderer: BlurRenderer?, blurOverride: Boolean?)
}
