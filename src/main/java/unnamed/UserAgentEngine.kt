package unnamed

/** The engine a user agent is resolved for. */
typealias UserAgentEngine = EngineKind
