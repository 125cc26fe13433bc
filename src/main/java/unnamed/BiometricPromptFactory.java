package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

public final class BiometricPromptFactory {
   private BiometricPromptFactory() {
   }

   /** Resets path to a rounded rectangle over bounds. */
   public static void buildRoundedPath(RectF bounds, float radius, Path path) {
      path.reset();
      path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
   }
}
