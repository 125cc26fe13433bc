package app.browser.ui;

import android.view.View;

import com.quanoro.application.activity.MainActivity;

import binding.ActivityBinding;
import checks.ChecksKt;
import snackbar.SnackbarFactory;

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
                ChecksKt.checkParameterNotNull("this$0", activity);
                ActivityBinding activityBinding = activity.binding;
                if (activityBinding != null) {
                    SnackbarFactory.make(activityBinding.root, "").dispatch(3);
                } else {
                    ChecksKt.throwUninitialized("binding");
                    throw null;
                }
            }
            default -> {
                ChecksKt.checkParameterNotNull("this$0", activity);
                ActivityBinding activityBinding = activity.binding;
                if (activityBinding != null) {
                    SnackbarFactory.make(activityBinding.root, "").dispatch(3);
                } else {
                    ChecksKt.throwUninitialized("binding");
                    throw null;
                }
            }
        }
    }
}
