/*
 * Handles a broadcast that carries an encrypted activation value and decides whether the app runs
 * in Plus mode. onReceive decrypts the extra. On a real device it then requires one of two Plus
 * packages to be installed, from an accepted installer, and at or above its minimum version; on an
 * emulator it skips these checks. On success it stores the decrypted value and secondActivation
 * compares it with a fixed string to set the PLUS_VERSION flag, while each failure path resets the
 * stored value through isFreeVersion and shows its own toast.
 */
package com.quanoro.application.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quanoro.application.AppManager;
import com.quanoro.application.R;
import com.quanoro.application.packagemanager.InstallerCheck;
import com.quanoro.application.packagemanager.PackageCheck;
import com.quanoro.application.preferences.AppConfig;
import com.quanoro.application.ui.DeviceType;

import kotlin.jvm.internal.Intrinsics;

public final class GetPlusLicenseReceiver extends BroadcastReceiver {
   /**
    * Falls back to the free state by overwriting the stored value with the default marker and
    * letting secondActivation recompute the flag; the marker differs from the Plus string, so the
    * flag ends up false.
    */
   private final void isFreeVersion() {
      AppConfig config = AppConfig.INSTANCE;
      String freeValue = "app_free_version";
      config.initSaveString("enable_plus", freeValue);
      this.secondActivation();
   }

   // Updates the Plus flag from the stored activation value
   private final void secondActivation() {
      AppConfig config = AppConfig.INSTANCE;
      // The decrypted extra must equal this exact string, case and colons included, for Plus to be
      // enabled.
      String plusKey = "ED:18:15:0A:B8:74:78:1E:99:C7:39:C7:8C:AE:31:27:56:6F:58:00:3A:38:F7:D2:53:8D:A3:5D:F8:90:89:54";
      // The default matches the marker isFreeVersion writes, so a value that was never set counts
      // as free.
      String stored = config.initGetString("enable_plus", "app_free_version");
      if (Intrinsics.areEqual(stored, plusKey)) {
         config.initSaveBoolean("PLUS_VERSION", true);
      } else if (Intrinsics.areEqual(stored, config.initGetString("enable_plus", "app_free_version"))) {
         config.initSaveBoolean("PLUS_VERSION", false);
      }
   }

   private final void showToast(Context context, String message) {
      // Duration 1 is Toast.LENGTH_LONG.
      Toast.makeText(context, message, 1).show();
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(intent, "intent");
      String decrypted = null;
      // A missing extra leaves decrypted null and leads to the error-key branch below.
      String encrypted = intent.getStringExtra("enable_plus_version");
      if (encrypted != null) {
         // decrypt rethrows its exceptions, so an extra that fails to decrypt ends onReceive
         // before any branch below runs; a value that decrypts but differs from the fixed string
         // is still stored later, and Plus stays off.
         decrypted = DecryptKt.decrypt(encrypted, "1234567890123456");
      }

      if (decrypted == null) {
         this.isFreeVersion();
         String message = context.getString(R.string.plus_error_key);
         Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
         this.showToast(context, message);
      } else if (DeviceType.INSTANCE.isEmulator()) {
         // Emulators skip the Plus package checks
         AppConfig.INSTANCE.initSaveString("enable_plus", decrypted);
         this.secondActivation();
         String message = context.getString(R.string.plus_enable_key);
         Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
         this.showToast(context, message);
      } else if (PackageCheck.INSTANCE.isPackageInstalled(AppManager.PlusPackage.INSTANCE.getPlus_package(), context.getPackageManager()) | PackageCheck.INSTANCE.isPackageInstalled(AppManager.PlusPackage.INSTANCE.getQuanoro_plus_package(), context.getPackageManager())) {
         // Each installer check is made per package name and the results are ORed, so this may
         // pass on a package other than the one found installed above.
         if (InstallerCheck.INSTANCE.getInstallerNameOtherApp(AppManager.PlusPackage.INSTANCE.getPlus_package(), context.getPackageManager()) | InstallerCheck.INSTANCE.getInstallerNameOtherApp(AppManager.PlusPackage.INSTANCE.getQuanoro_plus_package(), context.getPackageManager())) {
            // Each package is compared with its own minimum version code.
            if (PackageCheck.INSTANCE.isPackageVersion(AppManager.PlusPackage.INSTANCE.getPlus_package(), MinimumVersionCodes.Plus_Min_Version_Code, context.getPackageManager()) | PackageCheck.INSTANCE.isPackageVersion(AppManager.PlusPackage.INSTANCE.getQuanoro_plus_package(), MinimumVersionCodes.QUANOROPlus_Min_Version_Code, context.getPackageManager())) {
               // Must be saved before secondActivation, which reads the value back from AppConfig
               // rather than taking it as an argument.
               AppConfig.INSTANCE.initSaveString("enable_plus", decrypted);
               this.secondActivation();
               String message = context.getString(R.string.plus_enable_key);
               Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
               this.showToast(context, message);
            } else {
               // Installed from an accepted installer but below the minimum version.
               this.isFreeVersion();
               String message = context.getString(R.string.plus_error_update);
               Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
               this.showToast(context, message);
            }
         } else {
            // Installed, but neither installer check passed.
            this.isFreeVersion();
            String message = context.getString(R.string.plus_error_notofficial);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            this.showToast(context, message);
         }
      } else {
         // Neither Plus package is installed.
         this.isFreeVersion();
         String message = context.getString(R.string.plus_error_notinstalled);
         Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
         this.showToast(context, message);
      }

   }
}
