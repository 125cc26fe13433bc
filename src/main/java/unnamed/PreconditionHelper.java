package unnamed;

public final class PreconditionHelper {
   private PreconditionHelper() {
   }

   public static void fail() {
      throw new IllegalStateException("Unexpected watcher type");
   }
}
