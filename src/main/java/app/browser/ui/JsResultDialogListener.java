/*
 * Closes a JavaScript dialog and answers the page's pending JsResult. Kinds 0 and 2 cancel it,
 * while kind 1 and every other value confirm it, so a script's confirm() call sees false or true
 * accordingly.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class JsResultDialogListener implements DialogInterface.OnClickListener {
    /**
     * Two values lead to each outcome, which lets several dialog buttons share this class: 0 and 2
     * mean cancel, anything else means confirm.
     */
    public final int kind;
    public final JsResult result;

    public JsResultDialogListener(JsResult jsResult, int kind) {
        this.kind = kind;
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int id) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(result, "$result");
                // The dialog is closed first in every branch, then the result is delivered so the
                // waiting script can continue.
                dialogInterface.dismiss();
                result.cancel();
            }
            case 1 -> {
                Intrinsics.checkNotNullParameter(result, "$result");
                dialogInterface.dismiss();
                result.confirm();
            }
            case 2 -> {
                Intrinsics.checkNotNullParameter(result, "$result");
                dialogInterface.dismiss();
                result.cancel();
            }
            default -> {
                Intrinsics.checkNotNullParameter(result, "$result");
                dialogInterface.dismiss();
                result.confirm();
            }
        }
    }
}
