package unnamed

/** A glass surface that can be joined to a neighbour by a union bridge. */
interface LiquidModalSurface {
    val glassUnionRadius: Float
    fun setGlassUnion(union: UnionOverride?)

    companion object {
        /** The window's modal glass samples the given content through the scene; the scene itself needs nothing more. */
        @JvmStatic
        fun attach(window: android.view.Window, scene: com.torlelio.nextui.glass.renderer.LiquidSceneLayout, content: android.view.View) {
            if (content !== scene) scene.setContentCaptureViews(listOf(content))
        }
    }
}
