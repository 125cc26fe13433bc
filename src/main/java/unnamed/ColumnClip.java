package unnamed;

/** How far an item of a split column clips its content: the column's margins, top and bottom only at its ends. */
public final class ColumnClip {
   public final int start;
   public final int end;
   public final Integer top;
   public final Integer bottom;

   public ColumnClip(int start, int end, Integer top, Integer bottom) {
      this.start = start;
      this.end = end;
      this.top = top;
      this.bottom = bottom;
   }

   /** A copy with a new top and bottom; mask bit 4 keeps the old top and bit 8 the old bottom. */
   public static ColumnClip copyWith(ColumnClip clip, Integer top, Integer bottom, int mask) {
      return new ColumnClip(clip.start, clip.end, (mask & 4) != 0 ? clip.top : top, (mask & 8) != 0 ? clip.bottom : bottom);
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof ColumnClip)) {
         return false;
      }

      ColumnClip clip = (ColumnClip) other;
      return clip.start == this.start && clip.end == this.end && EqualityUtils.areEqual(clip.top, this.top)
            && EqualityUtils.areEqual(clip.bottom, this.bottom);
   }

   @Override
   public int hashCode() {
      return java.util.Objects.hash(this.start, this.end, this.top, this.bottom);
   }
}
