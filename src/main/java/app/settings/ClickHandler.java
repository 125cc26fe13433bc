package app.settings;

import a6.PathUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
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
import com.google.android.material.datepicker.l_2;
import com.google.android.material.textfield.TextInputEditText;

import c2.ReportBinding;

import d2.AppPreferences;

import e.ParentalBinding;

import s4.TouchOutsideDialog;

import v4.ClearTextDelegate;
import v4.EndIconClickHandler;
import v4.PasswordToggleDelegate;

import v7.ChecksKt;

/**
 * One listener class for many buttons. kind selects the branch, and target must be of the type
 * that branch casts to, or a ClassCastException is thrown.
 */
public final class ClickHandler implements View.OnClickListener {
      public final int kind;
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
                     ChecksKt.checkNotNullParameter("this$0", context);
                     context.startActivity(new Intent("android.intent.action.VIEW",
                           Uri.parse("https://play.google.com/store/apps/details?id=com.example.quicksearch"))
                           .addFlags(268435456));
                     return;
                  }
               case 1:
                  {
                     AboutActivity activity = (AboutActivity) target;
                     int flags = AboutActivity.stableFlags;
                     ChecksKt.checkNotNullParameter("this$0", activity);
                     activity.startActivity(new Intent(activity.context, BugReportActivity.class));
                     return;
                  }
               case 2:
                  {
                     BugReportActivity activity = (BugReportActivity) target;
                     int flags = BugReportActivity.stableFlags;
                     ChecksKt.checkNotNullParameter("this$0", activity);
                     // getPackageInfo throws the checked NameNotFoundException when Play services
                     // is absent. It escapes through rethrow and no email is sent.
                     String versionName = activity.context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                     ChecksKt.checkNotNullExpressionValue("versionName", versionName);
                     String[] recipients = {"support@studio.example"};
                     String subject = PathUtils.concat(activity.getString(R.string.app_name), " Crash Report");
                     ReportBinding binding = activity.binding;
                     if (binding == null) {
                        ChecksKt.throwUninitializedProperty("binding");
                        throw null;
                     }
                     Editable text = ((TextInputEditText) binding.messageInput).getText();
                     String appName = activity.getString(R.string.app_name);
                     String brand = Build.BRAND;
                     String model = Build.MODEL;
                     String release = Build.VERSION.RELEASE;
                     int sdkInt = Build.VERSION.SDK_INT;
                     String securityPatch = Build.VERSION.SECURITY_PATCH;
                     String fingerprint = Build.FINGERPRINT;
                     // Whatever the user typed comes first, followed by app and device details
                     // gathered at click time.
                     String body = text + "\n\n\n\n*Application Info\nApplication Name: " + appName
                           + "\nApplication Version: Cold Lake 156.21 (330000031)\nApplication ID: com.example.tvsearch\n\n*Device Info\nDevice Manufacturer: "
                           + brand + "\nDevice Model: " + model + "\nAndroid Version: " + release + "\nSDK Version: " + sdkInt
                           + "\nSecurity Patch Version: " + securityPatch + "\nFingerprint: " + fingerprint
                           + "\nGoogle Play Services Version: " + versionName
                           + "\n\nPlease do not remove the auto-filled information here.\n\n";
                     Intent intent = new Intent("android.intent.action.SENDTO");
                     intent.setData(Uri.parse("mailto:"));
                     intent.putExtra("android.intent.extra.EMAIL", recipients);
                     intent.putExtra("android.intent.extra.SUBJECT", subject);
                     intent.putExtra("android.intent.extra.TEXT", body);
                     // Starts only if some app handles a mailto SENDTO intent; otherwise the click
                     // does nothing.
                     if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                     }
                     return;
                  }
               case 3:
                  {
                     ParentalControlActivity activity = (ParentalControlActivity) target;
                     int flags = ParentalControlActivity.stableFlags;
                     ChecksKt.checkNotNullParameter("this$0", activity);
                     // With parental_login on, the entered PIN is checked against the stored one.
                     // With it off, the entered text is saved as the new PIN.
                     if (AppPreferences.getBoolean("parental_login", true)) {
                        ParentalBinding binding = activity.binding;
                        if (binding == null) {
                           ChecksKt.throwUninitializedProperty("binding");
                           throw null;
                        }
                        boolean matches = ChecksKt.areEqual(String.valueOf(((TextInputEditText) binding.pinInput).getText()),
                              AppPreferences.getString("parental_pincode", "1234"));
                        ParentalControlActivity context = activity.context;
                        // On a wrong PIN the field is cleared and the activity stays open for
                        // another try.
                        if (!matches) {
                           ParentalBinding currentBinding = activity.binding;
                           if (currentBinding == null) {
                              ChecksKt.throwUninitializedProperty("binding");
                              throw null;
                           }
                           ((TextInputEditText) currentBinding.pinInput).setText("");
                           Toast.makeText(context, activity.getString(R.string.parental_control_error), 1).show();
                           return;
                        }
                        // Only a correct PIN reaches this launch, followed by finish below.
                        activity.startActivity(new Intent(context, MainActivity.class));
                     } else {
                        ParentalBinding binding = activity.binding;
                        if (binding == null) {
                           ChecksKt.throwUninitializedProperty("binding");
                           throw null;
                        }
                        // An empty field is saved as an empty string.
                        AppPreferences.putString("parental_pincode", String.valueOf(((TextInputEditText) binding.pinInput).getText()));
                     }
                     activity.finish();
                     return;
                  }
               case 4:
                  {
                     Context context = (SettingsActivity) target;
                     int flags = SettingsActivity.stableFlags;
                     ChecksKt.checkNotNullParameter("this$0", context);
                     context.startActivity(new Intent(context, PlusActivity.class));
                     return;
                  }
               case 5:
                  {
                     UpdateSystemWebViewActivity activity = (UpdateSystemWebViewActivity) target;
                     int flags = UpdateSystemWebViewActivity.stableFlags;
                     ChecksKt.checkNotNullParameter("this$0", activity);
                     activity.startActivity(new Intent("android.intent.action.VIEW",
                           Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview"))
                           .addFlags(268435456));
                     // Closes this activity and the ones below it in the task after the store is
                     // opened.
                     activity.finishAffinity();
                     return;
                  }
               case 6:
                  {
                     l_2 picker = (l_2) target;
                     int flags = l_2.Q0;
                     picker.V();
                     throw null;
                  }
               case 7:
                  {
                     TouchOutsideDialog dialog = (TouchOutsideDialog) target;
                     // Only a cancelable dialog that is still showing reacts to the tap.
                     if (dialog.cancelable && dialog.isShowing()) {
                        // Read the theme's close-on-touch-outside flag once and cache it
                        if (!dialog.canceledOnTouchOutsideSet) {
                           TypedArray array = dialog.getContext()
                                 .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                           dialog.canceledOnTouchOutside = array.getBoolean(0, true);
                           array.recycle();
                           dialog.canceledOnTouchOutsideSet = true;
                        }
                        if (dialog.canceledOnTouchOutside) {
                           dialog.cancel();
                        }
                     }
                     return;
                  }
               case 8:
                  {
                     ClearTextDelegate delegate = (ClearTextDelegate) target;
                     EditText editText = delegate.editText;
                     // With no attached EditText, nothing is cleared and the icon is left as it
                     // is.
                     if (editText != null) {
                        Editable text = editText.getText();
                        if (text != null) {
                           // Clears the text in place, so the EditText object stays the same.
                           text.clear();
                        }
                        delegate.refreshEndIcon();
                     }
                     return;
                  }
               case 9:
                  ((EndIconClickHandler) target).onEndIconClicked();
                  return;
               default:
                  {
                     PasswordToggleDelegate delegate = (PasswordToggleDelegate) target;
                     EditText editText = delegate.editText;
                     if (editText != null) {
                        // Saved because changing the transformation method resets the cursor. It
                        // is -1 when there is no selection, so nothing is restored then.
                        int selectionEnd = editText.getSelectionEnd();
                        EditText current = delegate.editText;
                        PasswordTransformationMethod method = null;
                        // Masked text gets unmasked, anything else gets masked
                        if (current == null || !(current.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                           method = PasswordTransformationMethod.getInstance();
                        }
                        delegate.editText.setTransformationMethod(method);
                        if (selectionEnd >= 0) {
                           delegate.editText.setSelection(selectionEnd);
                        }
                        // Refreshes the end icon so it matches the new masked or unmasked state.
                        delegate.refreshEndIcon();
                     }
                     return;
                  }
            }
         } catch (Throwable thrown) {
            // Every throwable, including checked ones, leaves onClick unchanged and unwrapped.
            throw rethrow(thrown);
         }
      }

      // Passes checked exceptions (such as from getPackageInfo) through unchanged
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
