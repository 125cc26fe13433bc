package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

import checks.ChecksKt;

public final class JsResultDialogListener implements DialogInterface.OnClickListener {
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
                ChecksKt.checkParameterNotNull("$result", result);
                dialogInterface.dismiss();
                result.cancel();
            }
            case 1 -> {
                ChecksKt.checkParameterNotNull("$result", result);
                dialogInterface.dismiss();
                result.confirm();
            }
            case 2 -> {
                ChecksKt.checkParameterNotNull("$result", result);
                dialogInterface.dismiss();
                result.cancel();
            }
            default -> {
                ChecksKt.checkParameterNotNull("$result", result);
                dialogInterface.dismiss();
                result.confirm();
            }
        }
    }
}
