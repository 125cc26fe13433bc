package unnamed;

import kotlin.jvm.functions.Function0;

/** Creates its value on first use. */
public final class LazyValue {
   private Function0<?> initializer;
   private Object value;

   public LazyValue(Function0<?> initializer) {
      this.initializer = initializer;
   }

   public Object getValue() {
      if (this.initializer != null) {
         this.value = this.initializer.invoke();
         this.initializer = null;
      }

      return this.value;
   }

   public boolean isInitialized() {
      return this.initializer == null;
   }
}
