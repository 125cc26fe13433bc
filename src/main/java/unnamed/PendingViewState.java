/*
 * Immutable pair of flags telling whether an item is selected and whether it is enabled.
 */
package unnamed;

public final class PendingViewState {
   public final boolean selected;
   public final boolean enabled;

   public PendingViewState(boolean selected, boolean enabled) {
      this.selected = selected;
      this.enabled = enabled;
   }
}
