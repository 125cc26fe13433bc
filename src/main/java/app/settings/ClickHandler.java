/*
 * One click listener serves several screens: the constructor pairs a numeric kind with the
 * activity it acts on, and onClick switches on that kind and casts the target to the matching
 * activity. The actions open store pages, open the bug report or upgrade screens, send a crash
 * report by email, and check or save a parental PIN. Any Throwable raised along the way, checked
 * ones included, is rethrown unchanged from onClick.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.quanoro.application.MobileLauncherActivity;
import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.BugReportActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.ParentalControlActivity;
import com.quanoro.application.activity.PlusActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.application.activity.UpdateSystemWebViewActivity;
import com.quanoro.tvsearch.R;
import com.google.android.material.textfield.TextInputEditText;

import com.quanoro.application.databinding.ActivityPincodeBinding;
import com.quanoro.application.databinding.ActivityReportBinding;

import prefs.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
      /**
       * Selects the action, 0 through 5; any other value makes a click do nothing.
       */
      public final int kind;
      /**
       * Must be the activity type that kind expects, or the cast in onClick throws
       * ClassCastException; e.g. kind 2 needs a BugReportActivity.
       */
      public final Object target;

      public ClickHandler(int kind, Object target) {
         this.kind = kind;
         this.target = target;
      }

      @Override
      public final void onClick(View view) {
         try {
            Object target = this.target;
            switch (this.kind) {
               case 0:
                  {
                     Context context = (MobileLauncherActivity) target;
                     int flags = MobileLauncherActivity.stableFlags;
                     Intrinsics.checkNotNullParameter(context, "this$0");
                     // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the store page opens in its
                     // own task.
                     context.startActivity(new Intent("android.intent.action.VIEW",
                           Uri.parse("https://play.google.com/store/apps/details?id=com.example.quicksearch"))
                           .addFlags(268435456));
                     return;
                  }
               case 1:
                  {
                     AboutActivity activity = (AboutActivity) target;
                     int flags = AboutActivity.DEFAULT_FLAGS;
                     Intrinsics.checkNotNullParameter(activity, "this$0");
                     activity.startActivity(new Intent(activity.context, BugReportActivity.class));
                     return;
                  }
               case 2:
                  {
                     BugReportActivity activity = (BugReportActivity) target;
                     int flags = BugReportActivity.DEFAULT_FLAGS;
                     Intrinsics.checkNotNullParameter(activity, "this$0");
                     // getPackageInfo throws the checked NameNotFoundException when the Google
                     // Play services package is missing; the outer catch rethrows it and no email
                     // is sent.
                     String versionName = activity.self.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                     Intrinsics.checkNotNullExpressionValue(versionName, "versionName");
                     String[] recipients = {"support@studio.example"};
                     String subject = Intrinsics.stringPlus(activity.getString(R.string.app_name), " Crash Report");
                     ActivityReportBinding binding = activity.binding;
                     if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                     }
                     // The user's message comes first in the body; the device and app details are
                     // appended after several blank lines.
                     Editable text = ((TextInputEditText) binding.msgBox).getText();
                     String appName = activity.getString(R.string.app_name);
                     String brand = Build.BRAND;
                     String model = Build.MODEL;
                     String release = Build.VERSION.RELEASE;
                     int sdkInt = Build.VERSION.SDK_INT;
                     String securityPatch = Build.VERSION.SECURITY_PATCH;
                     String fingerprint = Build.FINGERPRINT;
                     // Build fields are read at click time, so the report describes the device the
                     // app is running on.
                     String body = text + "\n\n\n\n*Application Info\nApplication Name: " + appName
                           + "\nApplication Version: Cold Lake 156.21 (330000031)\nApplication ID: com.example.tvsearch\n\n*Device Info\nDevice Manufacturer: "
                           + brand + "\nDevice Model: " + model + "\nAndroid Version: " + release + "\nSDK Version: " + sdkInt
                           + "\nSecurity Patch Version: " + securityPatch + "\nFingerprint: " + fingerprint
                           + "\nGoogle Play Services Version: " + versionName
                           + "\n\nPlease do not remove the auto-filled information here.\n\n";
                     // SENDTO with a bare mailto: URI limits the chooser to email apps;
                     // recipients, subject and body travel as extras.
                     Intent intent = new Intent("android.intent.action.SENDTO");
                     intent.setData(Uri.parse("mailto:"));
                     intent.putExtra("android.intent.extra.EMAIL", recipients);
                     intent.putExtra("android.intent.extra.SUBJECT", subject);
                     intent.putExtra("android.intent.extra.TEXT", body);
                     // Without a matching app, startActivity would throw
                     // ActivityNotFoundException, so the click silently does nothing instead.
                     if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                     }
                     return;
                  }
               case 3:
                  {
                     ParentalControlActivity activity = (ParentalControlActivity) target;
                     int flags = ParentalControlActivity.DEFAULT_FLAGS;
                     Intrinsics.checkNotNullParameter(activity, "this$0");
                     // When the preference is absent it defaults to true, so the screen verifies
                     // the PIN; false switches it to saving the entered text as the new PIN.
                     if (AppPreferences.getBoolean("parental_login", true)) {
                        ActivityPincodeBinding binding = activity.binding;
                        if (binding == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("binding");
                           throw null;
                        }
                        // Compares the field's text with the stored PIN, or with the built-in
                        // default when no PIN has been saved yet.
                        boolean matches = Intrinsics.areEqual(String.valueOf(((TextInputEditText) binding.familyPin).getText()),
                              AppPreferences.getString("parental_pincode", "1234"));
                        ParentalControlActivity context = activity.context;
                        // On a mismatch the field is cleared and a long toast (duration 1) is
                        // shown; the early return keeps the activity open for another try.
                        if (!matches) {
                           ActivityPincodeBinding currentBinding = activity.binding;
                           if (currentBinding == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("binding");
                              throw null;
                           }
                           ((TextInputEditText) currentBinding.familyPin).setText("");
                           Toast.makeText(context, activity.getString(R.string.parental_control_error), 1).show();
                           return;
                        }
                        // A correct PIN opens the main screen, then falls through to finish() so
                        // back navigation skips the PIN screen.
                        activity.startActivity(new Intent(context, MainActivity.class));
                     } else {
                        ActivityPincodeBinding binding = activity.binding;
                        if (binding == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("binding");
                           throw null;
                        }
                        // Saves whatever text was entered, with no length or format check; an
                        // empty field stores an empty string.
                        AppPreferences.putString("parental_pincode", String.valueOf(((TextInputEditText) binding.familyPin).getText()));
                     }
                     // Reached after a correct PIN or after saving one; a wrong PIN never gets
                     // here.
                     activity.finish();
                     return;
                  }
               case 4:
                  {
                     Context context = (SettingsActivity) target;
                     int flags = SettingsActivity.DEFAULT_FLAGS;
                     Intrinsics.checkNotNullParameter(context, "this$0");
                     context.startActivity(new Intent(context, PlusActivity.class));
                     return;
                  }
               case 5:
                  {
                     UpdateSystemWebViewActivity activity = (UpdateSystemWebViewActivity) target;
                     int flags = UpdateSystemWebViewActivity.stableFlags;
                     Intrinsics.checkNotNullParameter(activity, "this$0");
                     // Uses the same new-task flag as kind 0 to open the store page for Android
                     // System WebView.
                     activity.startActivity(new Intent("android.intent.action.VIEW",
                           Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview"))
                           .addFlags(268435456));
                     // Closes this activity and any beneath it in the task with the same affinity,
                     // so the user returns to the store rather than this screen.
                     activity.finishAffinity();
                     return;
                  }
               default:
                  return;
            }
         } catch (Throwable thrown) {
            // rethrow declares a return type only so this line compiles; it never returns, because
            // it always throws.
            throw rethrow(thrown);
         }
      }

      // Passes checked exceptions (such as from getPackageInfo) through unchanged
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
