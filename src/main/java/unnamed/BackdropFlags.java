package unnamed;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Views that capture their own backdrop rather than using the scene's capture. */
public final class BackdropFlags {
   private static final Set<View> capturing = Collections.newSetFromMap(new WeakHashMap<>());

   private BackdropFlags() {
   }

   public static void setCaptureEnabled(View view, boolean enabled) {
      if (enabled ? capturing.add(view) : capturing.remove(view)) {
         view.invalidate();
      }
   }

   public static boolean isCaptureEnabled(View view) {
      return capturing.contains(view);
   }
}
