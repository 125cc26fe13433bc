package unnamed

import android.content.Context

/** The package this app runs as. */
val Context.packageNameOf: String get() = AppIdProvider.packageNameOf(this)
