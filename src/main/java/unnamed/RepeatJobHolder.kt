package unnamed

import kotlinx.coroutines.Job

/** The running repeat of one held key. */
class RepeatJobHolder {
    var job: Job? = null
}
