package unnamed

/** Where a view is added to a shell: over the chrome, under it, or over the whole screen. */
enum class ViewPlacement { ABOVE_CHROME, BELOW_CHROME, WINDOW_ABOVE }
