package app.browser.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quanoro.application.activity.MainActivity;

/** Page progress of the browser: the bar shows while a page loads and hides when it is done. */
public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
            activity.binding.progressIndicator.show();
            activity.binding.progressIndicator.setProgressCompat(newProgress, true);
        } else {
            activity.binding.progressIndicator.hide();
        }
    }
}
