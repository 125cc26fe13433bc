package unnamed

/** A screen that tells its sheets which design (neutral or liquid glass) it shows: the glass surface it is. */
typealias DesignModeHost = GlassSurface

/** A screen that gives its sheets the design mode to style themselves with: the glass surface it is. */
typealias DesignModeProvider = GlassSurface
