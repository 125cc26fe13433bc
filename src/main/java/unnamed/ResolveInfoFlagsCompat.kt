package unnamed

import android.content.pm.PackageManager

/** Flags of a launcher activity query on Android 13+: none beyond the defaults. */
object ResolveInfoFlagsCompat {
    @JvmStatic
    fun defaultFlags(): PackageManager.ResolveInfoFlags = PackageManager.ResolveInfoFlags.of(0L)
}
