package unnamed

import android.view.View

/** A feature card of a first-run welcome page. */
class FeatureCard(val view: View)
