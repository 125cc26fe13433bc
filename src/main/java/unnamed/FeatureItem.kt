package unnamed

import android.content.Context

/** A feature card: title and description strings and an optional icon. */
data class FeatureItem(val title: Int, val description: Int, val icon: Int?, val key: String = "") {
    fun title(context: Context): String = context.getString(title)

    fun summary(context: Context): String = context.getString(description)
}
