package unnamed

/** How long routed work must live: the caller's coroutine, the process, or beyond it. */
enum class Durability { CALLER, PROCESS, PERSISTENT }
