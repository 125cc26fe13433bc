package unnamed

import java.util.concurrent.Executors

/** The engine's background task runner: tasks run in order on one worker thread. */
object BackgroundTasks {
    val runner = Runner()

    class Runner {
        private val executor = Executors.newSingleThreadExecutor { Thread(it, "chromium-background").apply { isDaemon = true } }

        @Suppress("UNUSED_PARAMETER")
        fun postTask(task: Runnable, location: CallSite) {
            executor.execute(task)
        }
    }
}
