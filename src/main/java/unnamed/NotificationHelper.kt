package unnamed

import android.content.Context

/** Posts the browser's notifications (id 1: private tabs are open). */
class NotificationHelper(val context: Context)
