package unnamed

import android.graphics.Bitmap

/** A half-size picture of a screen taken as it pauses. */
class Snapshot {
    var width = 0
    var height = 0
    var capturedAt = 0L
    var bitmap: Bitmap? = null
}
