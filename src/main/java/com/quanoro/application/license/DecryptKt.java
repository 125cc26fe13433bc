/*
 * Decrypts a Base64 text with AES and a key given as a string, returning the plaintext decoded as
 * UTF-8; any failure, such as bad Base64, a key of the wrong length or bad padding, reaches the
 * caller as the original exception.
 */
package com.quanoro.application.license;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class DecryptKt {
   public static final String decrypt(String encryptedData, String key) {
      try {
         Intrinsics.checkNotNullParameter(encryptedData, "encryptedData");
         Intrinsics.checkNotNullParameter(key, "key");
         Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
         Charset charset = Charsets.UTF_8;
         byte[] keyBytes = key.getBytes(charset);
         Intrinsics.checkNotNullExpressionValue(keyBytes, "getBytes(...)");

         // Mode 2 is Cipher.DECRYPT_MODE; the key's UTF-8 bytes become the AES key as they are, so
         // the string must encode to 16, 24 or 32 bytes, e.g. 16 ASCII characters give AES-128.
         cipher.init(2, new SecretKeySpec(keyBytes, "AES"));
         // Flag 0 is Base64.DEFAULT; doFinal also removes the PKCS5 padding, so a wrong key
         // usually fails here.
         byte[] decryptedData = cipher.doFinal(Base64.decode(encryptedData, 0));
         Intrinsics.checkNotNull(decryptedData);
         return new String(decryptedData, charset);
      } catch (Throwable thrown) {
         // Checked cipher exceptions such as BadPaddingException pass out unwrapped even though
         // decrypt declares none.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
