package unnamed

import androidx.activity.result.ActivityResultLauncher

/** Launcher of a [ResultContract] registered by a screen. */
typealias ResultLauncher = ActivityResultLauncher<Any?>
