package com.quanoro.application.license;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import runtime.RuntimeChecks;
import text.DefaultCharsets;

public final class DecryptKt {
   public static final String decrypt(String encryptedData, String key) {
      try {
         RuntimeChecks.checkParameterNotNull("encryptedData", encryptedData);
         RuntimeChecks.checkParameterNotNull("key", key);
         Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
         Charset charset = DefaultCharsets.DEFAULT;
         byte[] keyBytes = key.getBytes(charset);
         RuntimeChecks.checkExpressionNotNull("getBytes(...)", keyBytes);

         cipher.init(2, new SecretKeySpec(keyBytes, "AES"));
         byte[] decryptedData = cipher.doFinal(Base64.decode(encryptedData, 0));
         RuntimeChecks.checkNotNull(decryptedData);
         return new String(decryptedData, charset);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
