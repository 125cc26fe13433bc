package unnamed

/** How a view draws: as liquid glass, or as its plain Material self. */
enum class GlassMode { LIQUID_GLASS, MATERIAL }
