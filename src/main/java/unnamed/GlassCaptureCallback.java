package unnamed;

/** Receives the content tint resolved under a view: true for light content, false for dark, null if unknown. */
public interface GlassCaptureCallback {
   void onContentTint(Boolean lightContent);
}
