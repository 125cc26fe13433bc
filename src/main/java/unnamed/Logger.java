package unnamed;

import android.util.Log;

public final class Logger {
   private static final String TAG = "NextUi";

   private Logger() {
   }

   public static void error(String message) {
      Log.e(TAG, message);
   }
}
