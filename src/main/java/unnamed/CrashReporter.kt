package unnamed

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Stand-in for the crash reporting service: no such service is reached; its keys go to the log. */
class CrashReporter private constructor() {
    val core = Core()

    class Core {
        val workers = Workers()
        val keys = LinkedHashMap<String, String>()

        fun setKey(key: String, value: String) {
            synchronized(keys) { keys[key] = value }
            Log.i("CrashReporter", "$key=$value")
        }
    }

    class Workers {
        val common: ExecutorService = Executors.newSingleThreadExecutor()
    }

    companion object {
        private val shared by lazy { CrashReporter() }

        @JvmStatic
        fun getInstance() = shared
    }
}
