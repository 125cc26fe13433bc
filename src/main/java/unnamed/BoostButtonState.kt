package unnamed

import com.quanoro.tvsearch.R

/** What the game boost button shows; a busy state disables it. */
enum class BoostButtonState(val labelRes: Int, val isBusy: Boolean) {
    OFF(R.string.gamebooster_boost_start, false),
    STARTING(R.string.gamebooster_boost_starting, true),
    RUNNING(R.string.gamebooster_boost_stop, false),
    STOPPING(R.string.gamebooster_boost_stopping, true),
    ERROR(R.string.gamebooster_boost_error, false),
    PERMISSION_REQUIRED(R.string.gamebooster_boost_permission_required, false),
    UNSUPPORTED(R.string.gamebooster_boost_unsupported, false),
}
