package unnamed

import android.os.SystemClock
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupGreetingView

/** Marks the first frame of greeting [index] as shown, once the view still shows that greeting. */
class RedrawRunnable(private val view: SetupGreetingView, private val index: Int, private val kind: Byte) : Runnable {
    override fun run() {
        if (view.seqIndex != index || view.firstDrawMillis != null) return
        view.firstDrawMillis = SystemClock.uptimeMillis()
        view.invalidate()
    }
}
