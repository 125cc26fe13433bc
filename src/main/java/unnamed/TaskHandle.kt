package unnamed

import kotlinx.coroutines.Job

/** A running task of a screen. */
class TaskHandle(val job: Job)
