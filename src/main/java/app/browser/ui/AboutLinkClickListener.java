/*
 * Opens one of six fixed external pages in a Custom Tab when a view on the about screen is tapped.
 * The constructor stores the tab builder, the host activity and a page index. onClick maps the
 * index to a hard-coded link and launches it in a tab that the builder produces on each click,
 * with the activity as the launching context.
 */
package app.browser.ui;

/**
 * Opens one of the app's social profile pages through the custom tab that builder.build()
 * returns. index picks the page: 0 to 4 each have their own link, and any other value, negatives
 * included, opens the last one.
 */
public final class AboutLinkClickListener implements android.view.View.OnClickListener {
    public final int index;
    /**
     * The builder is kept rather than a built intent, so every click calls build() again and picks
     * up whatever settings the builder holds at that moment.
     */
    public final androidx.browser.customtabs.CustomTabsIntent.Builder builder;
    /**
     * Passed as the Context argument of launchUrl.
     */
    public final com.quanoro.application.activity.AboutActivity activity;

    public AboutLinkClickListener(androidx.browser.customtabs.CustomTabsIntent.Builder builder, com.quanoro.application.activity.AboutActivity activity, int index) {
        this.index = index;
        this.builder = builder;
        this.activity = activity;
    }

    /**
     * The view argument is ignored; only the index fixed at construction picks the link, and each
     * branch returns right after launching.
     */
    @Override
    public final void onClick(android.view.View view) {
        switch (this.index) {
            case 0:
                int i = com.quanoro.application.activity.AboutActivity.DEFAULT_FLAGS;
                this.builder.build().launchUrl(this.activity, android.net.Uri.parse("https://wa.me/+15550000000"));
                return;
            case 1:
                int i2 = com.quanoro.application.activity.AboutActivity.DEFAULT_FLAGS;
                this.builder.build().launchUrl(this.activity, android.net.Uri.parse("https://www.x.com/@sampleapp"));
                return;
            case 2:
                int i3 = com.quanoro.application.activity.AboutActivity.DEFAULT_FLAGS;
                this.builder.build().launchUrl(this.activity, android.net.Uri.parse("https://www.threads.net/@sampleapp"));
                return;
            case 3:
                int i4 = com.quanoro.application.activity.AboutActivity.DEFAULT_FLAGS;
                this.builder.build().launchUrl(this.activity, android.net.Uri.parse("https://www.instagram.com/sampleapp"));
                return;
            case 4:
                int i5 = com.quanoro.application.activity.AboutActivity.DEFAULT_FLAGS;
                this.builder.build().launchUrl(this.activity, android.net.Uri.parse("https://www.facebook.com/sampleapp"));
                return;
            default:
                int i6 = com.quanoro.application.activity.AboutActivity.DEFAULT_FLAGS;
                this.builder.build().launchUrl(this.activity, android.net.Uri.parse("https://www.youtube.com/@sampleapp"));
                return;
        }
    }
}
