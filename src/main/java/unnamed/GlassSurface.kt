package unnamed

/** A host (activity or scene layout) that carries a design mode for the glass views inside it. */
interface GlassSurface {
    val designMode: DesignMode
    val liquidModalGlassEnabledByDefault: Boolean
}
