package unnamed

/** A glass surface that can be joined to a neighbour by a union bridge. */
interface LiquidModalSurface {
    val glassUnionRadius: Float
    fun setGlassUnion(union: UnionOverride?)
}
