package unnamed

/** A view and the insets it takes, as the product screens hand them to the inset helpers. */
typealias InsetTarget = InsetsListener
