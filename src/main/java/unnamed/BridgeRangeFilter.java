package unnamed;

import kotlin.jvm.functions.Function1;

/** Surfaces close enough to the receiver for a union bridge to reach. */
public final class BridgeRangeFilter implements Function1<Object, Boolean> {
   private final GlassSnapshot receiver;
   private final float bridge;

   public BridgeRangeFilter(GlassSnapshot receiver, float bridge) {
      this.receiver = receiver;
      this.bridge = bridge;
   }

   @Override
   public Boolean invoke(Object item) {
      return GlassGeometry.rectDistance(this.receiver.bounds, ((GlassSnapshot) item).bounds) < this.bridge;
   }
}
