/*
 * Adapts a Runnable to UiModeManager contrast callbacks; it runs the Runnable on each change and
 * does not pass the new contrast value on.
 */
package unnamed;

import android.app.UiModeManager;

public final class ContrastListener implements UiModeManager.ContrastChangeListener {
   private final Runnable onChange;

   public ContrastListener(Runnable onChange) {
      this.onChange = onChange;
   }

   @Override
   public void onContrastChanged(float contrast) {
      this.onChange.run();
   }
}
