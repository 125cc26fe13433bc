/*
 * Answers a WebView certificate-error prompt: after dismissing the dialog, kind 0 cancels the
 * pending load and any other kind lets it proceed.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import kotlin.jvm.internal.Intrinsics;

public final class SslErrorDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 means cancel and every other value means proceed, so the refusing button must be built
     * with 0.
     */
    public final int kind;
    public final SslErrorHandler handler;

    public SslErrorDialogListener(SslErrorHandler sslErrorHandler, int kind) {
        this.kind = kind;
        this.handler = sslErrorHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(handler, "$handler");
                dialogInterface.dismiss();
                handler.cancel();
            }
            default -> {
                Intrinsics.checkNotNullParameter(handler, "$handler");
                dialogInterface.dismiss();
                handler.proceed();
            }
        }
    }
}
