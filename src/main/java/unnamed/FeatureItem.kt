package unnamed

/** A feature card: title and description strings and an optional icon. */
data class FeatureItem(val title: Int, val description: Int, val icon: Int?)
