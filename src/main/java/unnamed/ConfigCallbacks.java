/*
 * Forwards system callbacks to a LiquidSceneLayout. A configuration change marks it stale with 1
 * and refreshes its foreground. Low memory, or a trim at UI_HIDDEN or above, releases its
 * resources.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** Configuration changes recapture the scene; memory pressure releases its backdrops. */
public final class ConfigCallbacks implements ComponentCallbacks2 {
   private final LiquidSceneLayout layout;
   private final byte kind;

   public ConfigCallbacks(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.kind = kind;
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      this.layout.markStale(1);
      this.layout.refreshForeground();
   }

   @Override
   public void onLowMemory() {
      this.layout.releaseResources();
   }

   @Override
   public void onTrimMemory(int level) {
      // The lower running-app trim levels keep resources while the UI is still visible.
      if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
         this.layout.releaseResources();
      }
   }
}
