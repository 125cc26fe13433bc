package unnamed

import android.os.CountDownTimer

/** The running countdown of a time-limited offer. */
class CountdownHolder {
    var timer: CountDownTimer? = null
}
