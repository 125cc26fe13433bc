package unnamed

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.quanoro.tvsearch.R

/** Which app of the family this build is, and the premium features it lists. */
object AppIdentity {
    @JvmStatic
    fun packageNameOf(context: Context): String = context.packageName

    /** Lists the premium features as rows of [container]. */
    @JvmStatic
    fun bindFeatureGroups(context: Context, packageName: String, container: LinearLayout?, @Suppress("UNUSED_PARAMETER") compact: Boolean) {
        container ?: return
        container.removeAllViews()
        for (feature in context.resources.getStringArray(R.array.subscription_features)) {
            container.addView(TextView(context).apply { text = Branding.brand("• $feature", packageName) })
        }
    }
}
