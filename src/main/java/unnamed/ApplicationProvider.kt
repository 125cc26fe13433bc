package unnamed

import android.content.pm.PackageInfo
import android.view.View
import com.torlelio.superapp.app.BaseApplication

/** Access to the application runtime for screens. */
object ApplicationProvider {
    @JvmStatic
    val application: BaseApplication? get() = AppRuntime.application

    @JvmStatic
    val buildInfo: PackageInfo? get() = AppRuntime.buildInfo

    /**
     * Runs [onShown] each time [view] is attached and laid out on a television, and [onHidden] when
     * it is detached.
     */
    @JvmStatic
    fun attach(view: View, onShown: () -> Any?, onHidden: () -> Unit) {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onShown()
            }
            override fun onViewDetachedFromWindow(v: View) = onHidden()
        })
        if (view.isAttachedToWindow) onShown()
    }
}
