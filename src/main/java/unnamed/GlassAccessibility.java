package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

import java.util.LinkedHashSet;

/** The system contrast setting the glass follows, cached until a contrast change clears it. */
public final class GlassAccessibility {
   public static final LinkedHashSet<Runnable> listeners = new LinkedHashSet<>();
   public static Float cached;

   private GlassAccessibility() {
   }

   /** The user's contrast level from -1 to 1 (0 is standard); 0 before API 34. */
   public static float contrastLevel(Context context) {
      Float value = cached;
      if (value != null) {
         return value;
      }

      float level = 0.0F;
      if (Build.VERSION.SDK_INT >= 34) {
         UiModeManager manager = context.getSystemService(UiModeManager.class);
         if (manager != null) {
            level = manager.getContrast();
         }
      }

      cached = level;
      return level;
   }

   public static void notifyChanged() {
      cached = null;
      for (Runnable listener : new java.util.ArrayList<>(listeners)) {
         listener.run();
      }
   }
}
