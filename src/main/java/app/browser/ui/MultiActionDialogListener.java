package app.browser.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import androidx.fragment.app.z_2;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.SettingsActivity;

import checks.ChecksKt;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionDialogListener(int id, Object obj) {
        this.kind = id;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int id) {
        switch (kind) {
            case 0 -> {
                JsResult jSResult = (JsPromptResult) target;
                ChecksKt.checkParameterNotNull("$result", jSResult);
                dialogInterface.dismiss();
                jSResult.cancel();
            }
            case 1 -> {
                JsResult jsPromptResult = (JsPromptResult) target;
                ChecksKt.checkParameterNotNull("$result", jsPromptResult);
                dialogInterface.dismiss();
                jsPromptResult.confirm();
            }
            default -> {
                z_2 settingsFragment = (SettingsActivity.SettingsFragment) target;
                ChecksKt.checkParameterNotNull("this$0", settingsFragment);
                dialogInterface.dismiss();
                // NO_HISTORY | NEW_TASK | CLEAR_TOP
                settingsFragment.R(new Intent(settingsFragment.M(), LauncherActivity.class).addFlags(1409286144));
                settingsFragment.K().finishAffinity();
            }
        }
    }
}
