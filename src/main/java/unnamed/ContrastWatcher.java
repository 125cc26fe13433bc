/*
 * Keeps the manager and listener as plain objects and casts them back by kind when remove is
 * called, so kind must match the pair that was passed in.
 */
package unnamed;

import android.app.UiModeManager;
import android.view.accessibility.AccessibilityManager;

/** One registered contrast listener: 0 on the UiModeManager, 1 on the AccessibilityManager. */
public final class ContrastWatcher {
   private final Object manager;
   private final Object listener;
   private final byte kind;

   public ContrastWatcher(Object manager, Object listener, byte kind) {
      this.manager = manager;
      this.listener = listener;
      this.kind = kind;
   }

   public void remove() {
      // Any kind other than 0 is handled as the AccessibilityManager case.
      if (this.kind == 0) {
         ((UiModeManager) this.manager).removeContrastChangeListener((ContrastListener) this.listener);
      } else {
         ((HighContrastListener) this.listener).unregister((AccessibilityManager) this.manager);
      }
   }
}
