/*
 * Serves as an android.webkit ValueCallback<Boolean> for the main activity. The received value is
 * cast and dropped, and no state changes.
 */
package app.browser.ui;

public final class MainActivityValueCallback implements android.webkit.ValueCallback<Boolean> {
    public final com.quanoro.application.activity.MainActivity activity;

    public MainActivityValueCallback(com.quanoro.application.activity.MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(Boolean obj) {
        Boolean bool = (Boolean) obj;
        int i = com.quanoro.application.activity.MainActivity.DEFAULT_FLAG;
    }
}
