/*
 * Named URL constants; HOME_URL and AD_URL hold the same hosts that CheckAppConnection checks,
 * which it writes out as literals.
 */
package com.quanoro.application.network;

public final class ConnectionList {
   public static final String AD_URL = "https://apps.admob.com";
   public static final String QUANORO = "https://vendor.example";
   public static final String EULA_QUANORO = "https://eula.vendor.example";
   public static final String HOME_URL = "https://google.com";
   public static final ConnectionList INSTANCE = new ConnectionList();

   private ConnectionList() {
   }
}
