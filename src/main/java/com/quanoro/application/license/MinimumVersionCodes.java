/*
 * Holds the lowest accepted version codes for the two Plus packages that the license receiver
 * checks.
 */
package com.quanoro.application.license;

public final class MinimumVersionCodes {
   public static final int QUANOROPlus_Min_Version_Code = 330000120;
   public static final MinimumVersionCodes INSTANCE = new MinimumVersionCodes();
   public static final int Plus_Min_Version_Code = 330000110;

   private MinimumVersionCodes() {
   }
}
