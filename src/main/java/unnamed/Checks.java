package unnamed;

public final class Checks {
   private Checks() {
   }

   public static boolean areEqual(Object first, Object second) {
      return EqualityUtils.areEqual(first, second);
   }
}
