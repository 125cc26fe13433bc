/*
 * When the user confirms a download in a dialog, the click passes the stored page download details
 * to enqueue and then dismisses the dialog. enqueue builds a DownloadManager request that carries
 * the page's cookies and user agent. It names the file from the URL, Content-Disposition and MIME
 * type, then queues the request with the system service, which downloads in the background and
 * notifies on completion.
 */
package app.browser.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.quanoro.application.activity.MainActivity;

/** Download button of the download dialog: hands the file to the system download manager. */
public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final String mimeType;
    public final String userAgent;
    public final String contentDisposition;
    public final MainActivity activity;

    public DownloadClickListener(String url, String mimeType, String userAgent, String contentDisposition, MainActivity activity) {
        this.url = url;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed only after enqueue returns, so if enqueue throws, dismiss is
        // never reached.
        enqueue(activity, url, mimeType, userAgent, contentDisposition);
        dialogInterface.dismiss();
    }

    /** Hands a page's download to the system download manager, into Downloads under its guessed name. */
    public static void enqueue(Context context, String url, String mimeType, String userAgent, String contentDisposition) {
        // The same guessed name serves as both the notification title and the file name in
        // Downloads.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        // Passing the WebView's cookies for this URL lets a download that depends on the page's
        // session reach the same content the page saw.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the shared public Downloads folder, not in app-private storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
