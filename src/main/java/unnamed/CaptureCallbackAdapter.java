package unnamed;

/** Hands a tint to a capture callback only when it differs from the last one handed over. */
public final class CaptureCallbackAdapter {
   public final GlassCaptureCallback callback;
   private Boolean delivered;

   public CaptureCallbackAdapter(GlassCaptureCallback callback) {
      this.callback = callback;
   }

   public void deliver(Boolean tint) {
      if (tint != null && !tint.equals(this.delivered)) {
         this.delivered = tint;
         this.callback.onContentTint(tint);
      }
   }
}
