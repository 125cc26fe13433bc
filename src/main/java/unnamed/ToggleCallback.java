package unnamed;

/** A contrast setting changed: the cached level is dropped and every glass listener runs (kind 11). */
public final class ToggleCallback implements Runnable {
   private final Runnable callback;
   private final byte kind;

   public ToggleCallback(Runnable callback, byte kind) {
      this.callback = callback;
      this.kind = kind;
   }

   @Override
   public void run() {
      GlassAccessibility.notifyChanged();
      if (!GlassAccessibility.listeners.contains(this.callback)) {
         this.callback.run();
      }
   }
}
