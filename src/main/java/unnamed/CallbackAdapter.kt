package unnamed

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import java.util.function.Consumer

/**
 * Adapts handlers to task and renderer callbacks: an [UpdateInfoHandler] receives update info,
 * a screen receives its renderer events (kind 9).
 */
class CallbackAdapter(private val target: Any, private val kind: Int) : OnSuccessListener<Any?>, Consumer<RendererEvent> {
    override fun onSuccess(result: Any?) {
        (target as UpdateInfoHandler).invoke(result as UpdateResult)
    }

    override fun accept(event: RendererEvent) {
        Log.i("BaseActivity", "Liquid renderer ${event.status} (${event.mode}) ${event.reason ?: ""}")
    }
}
