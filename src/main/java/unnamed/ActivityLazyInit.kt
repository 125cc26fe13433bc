package unnamed

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** Lazily made parts of a screen: 1 the snapshot holder, 2 the navigation host, 3 the screen's view model. */
class ActivityLazyInit(private val activity: ComponentActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> if (Build.VERSION.SDK_INT >= 34) SnapshotHolder() else null
        2 -> StackHolder(activity)
        else -> ViewModelProvider(activity)[ViewModelHolder3::class.java]
    }
}
