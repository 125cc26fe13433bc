package unnamed;

import com.torlelio.nextui.scroll.LazyGroupLayout;

/** A group an item came from, with the spacing that group gave it above and below. */
public final class GroupSpacing {
   public final LazyGroupLayout group;
   public final int top;
   public final int bottom;

   public GroupSpacing(LazyGroupLayout group, int top, int bottom) {
      this.group = group;
      this.top = top;
      this.bottom = bottom;
   }
}
