/*
 * Opens an app store listing page through a view intent when clicked. Kind 0 opens one package's
 * page and any other kind opens a second package's page.
 */
package app.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quanoro.application.activity.PlusActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlusStoreClickListener implements View.OnClickListener {
    public final int kind;
    public final PlusActivity activity;

    public PlusStoreClickListener(PlusActivity plusActivity, int kind) {
        this.kind = kind;
        this.activity = plusActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), so the page opens in
                // its own task; if no app handles the view intent, startActivity throws
                // ActivityNotFoundException.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.tvsearch.plus")).addFlags(268435456));
            }
            default -> {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.plus")).addFlags(268435456));
            }
        }
    }
}
