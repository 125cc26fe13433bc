/*
 * Handles a click by building a Snackbar with empty text on the main activity's root view and
 * dismissing it straight away. Both kinds run exactly the same code.
 */
package app.browser.ui;

import android.view.View;

import com.quanoro.application.activity.MainActivity;

import binding.ActivityBinding;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public SnackbarClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ActivityBinding activityBinding = activity.binding;
                if (activityBinding != null) {
                    // The new Snackbar is dismissed before show() is ever called on it, so nothing
                    // visible appears; an unset binding throws
                    // UninitializedPropertyAccessException instead.
                    Snackbar.make(activityBinding.getRoot(), "", Snackbar.LENGTH_SHORT).dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            default -> {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ActivityBinding activityBinding = activity.binding;
                if (activityBinding != null) {
                    Snackbar.make(activityBinding.getRoot(), "", Snackbar.LENGTH_SHORT).dismiss();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
    }
}
