package unnamed

/** Where a view is added to a shell: over the chrome, or under it. */
enum class ViewPlacement { ABOVE_CHROME, BELOW_CHROME }
