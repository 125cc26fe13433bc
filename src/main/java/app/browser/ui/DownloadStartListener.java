/*
 * Turns a WebView download request into a confirmation dialog. It guesses a file name from the
 * URL, the content disposition and the MIME type, and shows that name with a prompt. The request
 * details are handed to DownloadClickListener only if the user presses the positive button.
 */
package app.browser.ui;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.quanoro.application.activity.MainActivity;
import com.quanoro.tvsearch.R;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(str2, "userAgent");
        Intrinsics.checkNotNullParameter(str3, "contentDisposition");
        Intrinsics.checkNotNullParameter(str4, "mimeType");
        // The guessed name appears only in the dialog message; the click listener below gets the
        // raw URL and headers, not this name.
        String guessFileName = URLUtil.guessFileName(str, str3, str4);
        MainActivity mainActivity = this.activity;
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mainActivity.activity);
        dialogBuilder.setTitle(mainActivity.getResources().getString(R.string.download_dialog_title));
        dialogBuilder.setMessage(guessFileName + " " + mainActivity.getResources().getString(R.string.download_dialog_msg));
        // Cancelable, so closing the dialog without a button starts no download.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(mainActivity.getResources().getString(R.string.download_dialog_cancel), new DialogDismissListener(3));
        // The arguments go in the order URL, MIME type, user agent, content disposition, which
        // differs from the order of this callback's parameters.
        dialogBuilder.setPositiveButton(mainActivity.getResources().getString(R.string.download_dialog_ok), new DownloadClickListener(str, str4, str2, str3, this.activity));
        dialogBuilder.show();
    }
}
