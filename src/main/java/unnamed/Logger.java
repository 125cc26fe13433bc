package unnamed;

import android.util.Log;

public final class Logger {
   private static final String TAG = "NextUi";

   private static final Logger INSTANCE = new Logger();

   private Logger() {
   }

   /** The app's logger. */
   public static Logger get() {
      return INSTANCE;
   }

   public static void error(String message) {
      Log.e(TAG, message);
   }

   /** Stops with [message]: a value the code requires is missing. */
   public static void fail(String message) {
      throw new IllegalStateException(message);
   }
}
