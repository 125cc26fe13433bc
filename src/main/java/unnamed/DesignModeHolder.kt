package unnamed

import android.content.Context
import android.os.Build
import android.view.View
import com.quanoro.tvsearch.R

/** The design mode given to a screen's views, and the probe that tells whether liquid glass can run. */
object DesignModeHolder {
    @JvmStatic
    fun applyDesignMode(view: View, mode: DesignMode) {
        view.setTag(R.id.base_design_mode, mode)
    }

    /** The liquid glass self test: blur render effects need Android 12 and a hardware-accelerated window. */
    operator fun invoke(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0
}
