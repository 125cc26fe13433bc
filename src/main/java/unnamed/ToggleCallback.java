package unnamed;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A contrast setting changed: the cached level is dropped and every glass listener runs (kind 11).
 * As a tab callback (kinds 7 and 11 of a media page): the picked tab's filter becomes the page's.
 */
public final class ToggleCallback implements Runnable, Function1<Integer, Unit> {
   private final Runnable callback;
   private final byte kind;
   private final EmptyStateHelper page;
   private final List<?> options;

   public ToggleCallback(Runnable callback, byte kind) {
      this.callback = callback;
      this.kind = kind;
      this.page = null;
      this.options = null;
   }

   public ToggleCallback(EmptyStateHelper page, List<?> options, int kind) {
      this.callback = null;
      this.kind = (byte) kind;
      this.page = page;
      this.options = options;
   }

   @Override
   public void run() {
      GlassAccessibility.notifyChanged();
      if (!GlassAccessibility.listeners.contains(this.callback)) {
         this.callback.run();
      }
   }

   @Override
   public Unit invoke(Integer index) {
      this.page.getViewModel().getJ().setValue((FilterOptions) this.options.get(index));
      return Unit.INSTANCE;
   }
}
