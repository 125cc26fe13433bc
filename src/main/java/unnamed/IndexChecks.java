/*
 * Throws the ArithmeticException used to report an index overflow.
 */
package unnamed;

public final class IndexChecks {
   private IndexChecks() {
   }

   public static void throwIndexOverflow() {
      throw new ArithmeticException("Index overflow has happened.");
   }
}
