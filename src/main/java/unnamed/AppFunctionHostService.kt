package unnamed

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Base of the app-functions host service: the functions are called in process, it offers no binder. */
abstract class AppFunctionHostService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
