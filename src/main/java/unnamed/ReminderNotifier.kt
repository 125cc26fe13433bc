/*
 * Posts the device care reminder on a low-importance channel; tapping it opens DeviceCareActivity
 * and dismisses it. After posting, the time is recorded under ReminderEligibility.KEY_LAST.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity

/** The device care check-up reminder, opening device care. */
object ReminderNotifier {
    const val CHANNEL = "devicecare_reminders"
    /**
     * Because the id is fixed, a new reminder replaces one that is still shown instead of stacking
     * beside it.
     */
    const val NOTIFICATION_ID = 1011

    @JvmStatic
    fun notifyReminder(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // The channel is created on each call so that it exists before anything is posted to it. A
        // channel with the same id is not duplicated.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_LOW),
        )
        val open = Intent(context, DeviceCareActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        manager.notify(
            NOTIFICATION_ID,
            NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.devicecare_ic_tools)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 1, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build(),
        )
        // This is stored after posting, under the key that ReminderEligibility.current reads its
        // last-shown time from.
        Defaults.DEFAULT_PREFS.putLong(ReminderEligibility.KEY_LAST, System.currentTimeMillis())
    }
}
