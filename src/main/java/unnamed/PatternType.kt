package unnamed

/** What a burn-in pattern draws; BurnInPatternView picks its drawing by this order. */
enum class PatternType { Solid, Checkerboard, StaticNoise, MovingLines, SweepBands, GrayRamp, ColorWash, Pulse, InversionGrid, BlackBreak }
