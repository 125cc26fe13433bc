package unnamed

object NoFallbackPolicy : FallbackPolicy
