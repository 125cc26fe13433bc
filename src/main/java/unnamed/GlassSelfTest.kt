package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs the glass probe once off the main thread, then settles the layouts that waited for it. */
class GlassSelfTest(
    private val probe: DesignModeHolder,
    private val context: Context,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val result = probe(context)
        Handler(Looper.getMainLooper()).post {
            AppIdProvider.glassSelfTestResult = result
            AppIdProvider.glassSelfTestListener?.invoke(result)
            val waiting = GlassSelfTestQueue.pending.toList()
            GlassSelfTestQueue.pending.clear()
            if (!result) {
                waiting.forEach { GlassSelfTestQueue.applyFallback(it.layout, it.mode, it.listener) }
            }
        }
    }
}
