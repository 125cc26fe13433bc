package unnamed

/** The setup's appearance page works on the setup screen's own view model (its wallpapers and choices). */
typealias AppearanceViewModel = OnboardViewModel
