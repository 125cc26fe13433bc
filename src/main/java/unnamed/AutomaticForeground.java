/*
 * Reposts itself on the layout every second for as long as running is set. start and stop switch
 * the loop on and off, and refresh only acts while it runs.
 */
package unnamed;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** Keeps a liquid-glass scene's tints following its content: resamples once a second while running. */
public final class AutomaticForeground implements Runnable {
   private final LiquidSceneLayout layout;
   private boolean running;

   public AutomaticForeground(LiquidSceneLayout layout) {
      this.layout = layout;
   }

   public void start() {
      // The guard stops a second start from posting twice, which would double the rate.
      if (!this.running) {
         this.running = true;
         this.layout.scheduleSettle();
         this.layout.postDelayed(this, 1000L);
      }
   }

   public void stop() {
      // Clearing the flag also makes a run that is already dispatched end without reposting.
      this.running = false;
      this.layout.removeCallbacks(this);
   }

   public void refresh(boolean force) {
      if (this.running) {
         // A forced refresh schedules a full settle, and otherwise only the foreground is
         // refreshed now.
         if (force) {
            this.layout.scheduleSettle();
         } else {
            this.layout.refreshForeground();
         }
      }
   }

   @Override
   public void run() {
      if (this.running) {
         this.layout.refreshThrottled();
         this.layout.postDelayed(this, 1000L);
      }
   }
}
