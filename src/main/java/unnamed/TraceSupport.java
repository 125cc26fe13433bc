/*
 * Publishes a named counter value to system tracing, only on API 29 and up while tracing is
 * enabled.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public final class TraceSupport {
   private TraceSupport() {
   }

   public static void setCounter(long value, String name) {
      if (Build.VERSION.SDK_INT >= 29 && Trace.isEnabled()) {
         Trace.setCounter(name, value);
      }
   }
}
