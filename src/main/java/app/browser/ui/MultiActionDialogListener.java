/*
 * Handles dialog buttons for two unrelated uses, chosen by kind. With kind 0 or 1 the target is a
 * JsPromptResult that is cancelled or confirmed. With any other kind the target is a settings
 * fragment, and the click relaunches the app from LauncherActivity and finishes the current
 * activities. The target is cast according to kind, so passing the wrong object throws
 * ClassCastException.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import androidx.fragment.app.Fragment;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Held as Object because its real type depends on kind: a JsPromptResult for 0 and 1, and a
     * SettingsActivity.SettingsFragment otherwise.
     */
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
                Intrinsics.checkNotNullParameter(jSResult, "$result");
                dialogInterface.dismiss();
                jSResult.cancel();
            }
            case 1 -> {
                JsResult jsPromptResult = (JsPromptResult) target;
                Intrinsics.checkNotNullParameter(jsPromptResult, "$result");
                dialogInterface.dismiss();
                // Uses the no-argument confirm() inherited from JsResult rather than
                // confirm(String), so this click supplies no text value to the prompt.
                jsPromptResult.confirm();
            }
            default -> {
                Fragment settingsFragment = (SettingsActivity.SettingsFragment) target;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                dialogInterface.dismiss();
                // NO_HISTORY | NEW_TASK | CLEAR_TOP
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), LauncherActivity.class).addFlags(1409286144));
                // After the launcher is started, finishAffinity finishes this activity and the
                // ones below it in the task that share its affinity.
                settingsFragment.requireActivity().finishAffinity();
            }
        }
    }
}
