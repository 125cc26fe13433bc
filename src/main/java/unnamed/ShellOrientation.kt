package unnamed

/** The shell's root: a coordinator (scrolling chrome) or a plain vertical stack (televisions). */
enum class ShellOrientation { COORDINATOR, LINEAR }
