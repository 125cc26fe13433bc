/*
 * Bundles what a scene registered so that one close call removes all of it: the glass listener and
 * up to two contrast watchers.
 */
package unnamed;

/** Undoes a scene's accessibility registration: its glass listener and both contrast watchers. */
public final class WatcherHandle implements AutoCloseable {
   private final Runnable callback;
   private final ContrastWatcher contrastWatcher;
   private final ContrastWatcher highContrastWatcher;

   public WatcherHandle(Runnable callback, ContrastWatcher contrastWatcher, ContrastWatcher highContrastWatcher) {
      this.callback = callback;
      this.contrastWatcher = contrastWatcher;
      this.highContrastWatcher = highContrastWatcher;
   }

   @Override
   public void close() {
      GlassAccessibility.listeners.remove(this.callback);
      // Either watcher may be null, and a null one is skipped.
      if (this.contrastWatcher != null) {
         this.contrastWatcher.remove();
      }

      if (this.highContrastWatcher != null) {
         this.highContrastWatcher.remove();
      }
   }
}
