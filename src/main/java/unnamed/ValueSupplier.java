package unnamed;

import kotlin.jvm.functions.Function0;

/** Factory for lazily created renderer parts; 29 makes the compat batch. */
public final class ValueSupplier implements Function0<Object> {
   private final byte kind;

   public ValueSupplier(byte kind) {
      this.kind = kind;
   }

   @Override
   public Object invoke() {
      if (this.kind == 29) {
         return new CompatBatch();
      }

      throw new IllegalArgumentException("Unknown supplier " + this.kind);
   }
}
