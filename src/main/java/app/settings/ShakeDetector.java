/*
 * Turns sensor readings into a shake score and opens the bug report screen when a strong shake is
 * detected. The running values live on the activity, so the detector keeps no state of its own.
 * Each event updates the previous magnitude, the current magnitude and a decaying score.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.quanoro.application.AppManager;
import com.quanoro.application.activity.BugReportActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShakeDetector implements SensorEventListener {
   public final BaseActivity activity;

   public ShakeDetector(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
      Intrinsics.checkNotNullParameter(sensor, "sensor");
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // The event must carry at least three values, or these reads throw
      // ArrayIndexOutOfBoundsException.
      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];
      BaseActivity main = this.activity;
      // Keeps the old magnitude before overwriting it, so the next step can take the change
      // between two readings.
      main.gravityCurrent = main.gravity;
      main.gravity =
         (float)Math.sqrt((double)(x * x + y * y + z * z));
      // The old score decays by 10% and the magnitude change is added; e.g. score 20, magnitude
      // 9.8 rising to 30: 18 + 20.2 = 38.2, which passes 36.
      main.shakeThreshold
         = main.shakeThreshold * 0.9F + (main.gravity - main.gravityCurrent);
      // This is checked on every event; the score is cleared once the activity is started.
      if (main.shakeThreshold > 36.0F) {
         // The score is reset before the report opens, so the next reading does not trigger it
         // again at once.
         main.shakeThreshold = 0.0F;
         AppManager appManager = AppManager.INSTANCE;
         Context context = appManager.applicationContext();
         main.startActivity(new Intent(context, BugReportActivity.class));
      }
   }
}
