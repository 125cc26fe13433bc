// Stand-in: Chromium content engine (no registry serves it). A plain renderer: it fetches the page
// itself (file:, data:, http(s): on this machine), reads its title, text and icon, runs its inline
// scripts and the host's scripts with Rhino, and reports to observers as Chromium does.
package org.chromium.content.browser.webcontents;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid;
import org.chromium.content.browser.GestureListenerManagerImpl;
import org.chromium.content.browser.RenderWidgetHostViewImpl;
import org.chromium.content_public.browser.ImageDownloadCallback;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.RenderFrameHost;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;
import org.jni_zero.NativeRuntime;

public class WebContentsImpl implements WebContents, WebContentsObserver.Observable {
    /** Net error codes, as Chromium numbers them. */
    public static final int ERR_FAILED = -2;
    public static final int ERR_ABORTED = -3;
    public static final int ERR_BLOCKED_BY_CLIENT = -20;
    public static final int ERR_CONNECTION_REFUSED = -102;
    public static final int ERR_NAME_NOT_RESOLVED = -105;
    public static final int ERR_TIMED_OUT = -118;
    public static final int ERR_CERT_INVALID = -207;
    public static final int ERR_UNKNOWN_URL_SCHEME = -302;
    public static final int ERR_TOO_MANY_REDIRECTS = -310;

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ICON = Pattern.compile("<link[^>]*rel=[\"']?[^\"'>]*icon[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("href=[\"']?([^\"' >]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SCRIPT = Pattern.compile("<script(?![^>]*\\bsrc=)[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public final Profile profile;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<WebContentsObserver> observers = new CopyOnWriteArrayList<>();
    private final Controller controller = new Controller();
    private final RenderWidgetHostViewImpl hostView = new RenderWidgetHostViewImpl(this);
    private final Frame mainFrame = new Frame();
    final List<String[]> entries = new ArrayList<>();
    int index = -1;
    private Document document;
    private Runnable pendingLoad;
    private boolean loading;
    private boolean destroyed;
    private boolean fullscreen;
    private boolean needsReload;
    private String userAgentOverride;
    private String userAgentProfile;
    private Object delegate;
    private ViewAndroidDelegate viewDelegate;
    private WindowAndroid window;
    private int visibility = 2;
    private int width;
    private int height;
    public double zoomLevel;
    public boolean[] pendingContentSettings;
    public boolean[] contentSettings = {true, true, false, false, false, false, true, false};
    public boolean acceptCookies = true;
    public boolean acceptThirdPartyCookies = true;
    public boolean faviconsObserved;
    public boolean autofillInitialized;
    final Map<String, String> sessionStorage = new java.util.LinkedHashMap<>();

    /** The interfaces this WebContents serves to its pages (unnamed.WebContentsRegistrar.Registry). */
    public final unnamed.WebContentsRegistrar.Registry interfaces;

    public WebContentsImpl(boolean offTheRecord) {
        profile = Profile.get(offTheRecord);
        interfaces = unnamed.InterfaceRegistrars.registryFor(this);
    }

    // ---------------------------------------------------------------- WebContents

    @Override
    public void setDelegates(String productVersion, ViewAndroidDelegate viewDelegate, View accessDelegate,
            WindowAndroid windowAndroid, InternalsHolder internalsHolder) {
        // Only the view delegate and window are kept. [productVersion], [accessDelegate] and
        // [internalsHolder] are ignored, whereas Chromium passes them on to its native
        // WebContents.
        this.viewDelegate = viewDelegate;
        this.window = windowAndroid;
    }

    @Override public NavigationController getNavigationController() { return controller; }

    @Override public String getTitle() { return document == null ? "" : document.title; }

    @Override public GURL getVisibleUrl() { return new GURL(document == null ? "" : document.url); }

    @Override public RenderFrameHost getMainFrame() { return destroyed ? null : mainFrame; }

    @Override public WindowAndroid getTopLevelNativeWindow() { return window; }

    @Override public RenderWidgetHostViewImpl getRenderWidgetHostView() { return destroyed ? null : hostView; }

    @Override
    public void stop() {
        if (pendingLoad != null) {
            main.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
        if (loading) finishLoading(document == null ? "" : document.url);
    }

    @Override
    public void exitFullscreen() {
        if (fullscreen) setFullscreen(false);
    }

    /**
     * Only records the value, which nothing here reads; Chromium shows or hides the renderer on
     * this call.
     */
    @Override public void updateWebContentsVisibility(int visibility) { this.visibility = visibility; }

    @Override
    public void setSize(int width, int height) {
        // Only records the size; no page is laid out or resized, unlike Chromium, which resizes
        // the render widget.
        this.width = width;
        this.height = height;
    }

    @Override
    public void notifyBrowserControlsHeightChanged() {
        if (viewDelegate == null || !(delegate instanceof WebContentsDelegateAndroid)) return;
        WebContentsDelegateAndroid d = (WebContentsDelegateAndroid) delegate;
        viewDelegate.onControlsChanged(0, 0, 0, d.controlsResizeView() ? 0 : d.getBottomControlsHeight(), 0);
    }

    /**
     * [isFavicon] and [bypassCache] are ignored, and the request id is always 0, both as returned
     * and as passed to the callback, while Chromium gives each request its own id. At most one
     * bitmap comes back per image, where Chromium returns every frame of a multi-image file such
     * as .ico.
     */
    @Override
    public int downloadImage(GURL url, boolean isFavicon, int maxBitmapSize, boolean bypassCache, ImageDownloadCallback callback) {
        main.post(() -> {
            List<Bitmap> bitmaps = new ArrayList<>();
            List<Rect> sizes = new ArrayList<>();
            int status = 404;
            try {
                Response response = fetch(url.b(), null, false);
                status = response.status;
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
                if (bitmap != null) {
                    sizes.add(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                    int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
                    if (maxBitmapSize > 0 && largest > maxBitmapSize) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxBitmapSize / largest),
                                Math.max(1, bitmap.getHeight() * maxBitmapSize / largest), true);
                    }
                    bitmaps.add(bitmap);
                }
            } catch (NetError ignored) {
            }
            callback.onFinishDownloadImage(0, status, url, bitmaps, sizes);
        });
        return 0;
    }

    @Override public boolean isDestroyed() { return destroyed; }

    @Override
    public void destroy() {
        stop();
        destroyed = true;
        hostView.destroy();
        observers.clear();
    }

    @Override public void addObserver(WebContentsObserver observer) { if (!observers.contains(observer)) observers.add(observer); }

    @Override public void removeObserver(WebContentsObserver observer) { observers.remove(observer); }

    // ---------------------------------------------------------------- runtime entry points

    public void setDelegate(Object delegate) { this.delegate = delegate; }

    public Object getDelegate() { return delegate; }

    public void setUserAgentOverride(String userAgent, String profileName) {
        userAgentOverride = userAgent;
        userAgentProfile = profileName;
    }

    public String userAgent() { return userAgentOverride != null ? userAgentOverride : NativeRuntime.defaultUserAgent(); }

    public ViewAndroidDelegate getViewDelegate() { return viewDelegate; }

    public Document getDocument() { return document; }

    /** Runs [script] in the current document and hands back its result as JSON ("null" for none). */
    public String evaluate(String script) {
        if (document == null) document = new Document(this, "about:blank", "");
        return document.evaluateToJson(script);
    }

    public void setFullscreen(boolean enter) {
        fullscreen = enter;
        if (delegate instanceof WebContentsDelegateAndroid) {
            WebContentsDelegateAndroid d = (WebContentsDelegateAndroid) delegate;
            if (enter) d.enterFullscreenModeForTab(mainFrame, false, false, 0L);
            else d.exitFullscreenModeForTab();
        }
        for (WebContentsObserver o : observers) o.didToggleFullscreenModeForTab(enter, true);
    }

    /** A page asks for a new window: the delegate opens it as a new foreground tab. */
    public void openNewWindow(String url, boolean userGesture) {
        if (!(delegate instanceof WebContentsDelegateAndroid)) return;
        if (!userGesture && !contentSettings[2]) return;
        ((WebContentsDelegateAndroid) delegate).openNewTab(new GURL(resolve(url)), null, null, 3, true);
    }

    public void scrollTo(int offsetY) {
        GestureListenerManagerImpl manager = GestureListenerManagerImpl.c(this);
        if (manager != null) manager.scrollTo(offsetY, Math.max(height, offsetY));
    }

    public void setTitle(String title) {
        if (document == null) return;
        document.title = title;
        for (WebContentsObserver o : observers) o.titleWasSet(title);
    }

    String resolve(String url) {
        try {
            return document == null ? url : URI.create(document.url).resolve(url.trim()).toString();
        } catch (Exception e) {
            return url;
        }
    }

    // ---------------------------------------------------------------- navigation

    /** A navigation the page itself starts (location.href = ...). */
    public void navigateFromPage(String url, boolean userGesture) {
        String target = resolve(url);
        if (NativeRuntime.shouldOverride(this, target, false, userGesture)) return;
        scheduleLoad(target, null, -1);
    }

    private void startNavigation(LoadUrlParams params) {
        if (destroyed) return;
        String url = params.getUrl();
        if (NativeRuntime.shouldOverride(this, url, false, false)) return;
        scheduleLoad(url, params.getExtraHeaders(), -1);
    }

    /** Loads [url] on the UI thread; [historyIndex] >= 0 moves within the history instead of adding to it. */
    private void scheduleLoad(String url, Map<String, String> headers, int historyIndex) {
        if (pendingLoad != null) main.removeCallbacks(pendingLoad);
        pendingLoad = () -> {
            pendingLoad = null;
            if (!destroyed) load(url, headers, historyIndex);
        };
        main.post(pendingLoad);
    }

    private void load(String url, Map<String, String> headers, int historyIndex) {
        NavigationHandle handle = new NavigationHandle(new GURL(url), false);
        for (WebContentsObserver o : observers) o.didStartNavigationInPrimaryMainFrame(handle);
        loading = true;
        for (WebContentsObserver o : observers) o.didStartLoading(handle.getUrl());
        for (WebContentsObserver o : observers) o.loadProgressChanged(0.1f);
        Response response;
        try {
            response = fetch(url, headers, true);
        } catch (NetError error) {
            if (error.code == ERR_ABORTED) {
                handle.didFinish(false, false, ERR_ABORTED);
                for (WebContentsObserver o : observers) o.didFinishNavigationInPrimaryMainFrame(handle);
                finishLoading(document == null ? "" : document.url);
                return;
            }
            document = new Document(this, url, "");
            handle.didFinish(true, true, error.code);
            for (WebContentsObserver o : observers) o.didFinishNavigationInPrimaryMainFrame(handle);
            finishLoading(url);
            return;
        }
        // The whole body has already been read into memory before the download is reported,
        // whereas Chromium hands the response to its download system without loading it as a page.
        if (response.isDownload()) {
            boolean engineDownloads = !(delegate instanceof WebContentsDelegateAndroid)
                    || ((WebContentsDelegateAndroid) delegate).canDownload(new GURL(response.url), "GET");
            if (engineDownloads) NativeRuntime.reportDownload(response.url, response.mimeType, response.contentDisposition,
                    response.suggestedFilename(), response.body.length);
            handle.didFinish(false, false, ERR_ABORTED);
            for (WebContentsObserver o : observers) o.didFinishNavigationInPrimaryMainFrame(handle);
            finishLoading(document == null ? "" : document.url);
            return;
        }
        // The body is always read as UTF-8; no charset is taken from headers or meta tags, as
        // Chromium would.
        String html = new String(response.body, StandardCharsets.UTF_8);
        document = new Document(this, response.url, html);
        Matcher title = TITLE.matcher(html);
        if (title.find()) document.title = Document.text(title.group(1)).trim();
        if (historyIndex >= 0) {
            index = historyIndex;
            entries.set(index, new String[] {response.url, document.title});
        } else {
            while (entries.size() > index + 1) entries.remove(entries.size() - 1);
            entries.add(new String[] {response.url, document.title});
            index = entries.size() - 1;
        }
        handle.didFinish(true, false, 0);
        for (WebContentsObserver o : observers) o.didFinishNavigationInPrimaryMainFrame(handle);
        for (WebContentsObserver o : observers) o.titleWasSet(document.title.isEmpty() ? response.url : document.title);
        for (WebContentsObserver o : observers) o.loadProgressChanged(0.7f);
        // Only inline scripts run, because the pattern skips any script tag with a src attribute,
        // so external scripts are never fetched as they are in Chromium.
        if (contentSettings[0]) {
            Matcher script = SCRIPT.matcher(html);
            while (script.find()) document.run(script.group(1));
        }
        entries.get(index)[1] = document.title;
        for (WebContentsObserver o : observers) o.loadProgressChanged(1f);
        finishLoading(response.url);
        if (faviconsObserved) reportFavicon(response.url, html);
    }

    private void finishLoading(String url) {
        loading = false;
        for (WebContentsObserver o : observers) o.didStopLoading(new GURL(url), true);
    }

    private void reportFavicon(String pageUrl, String html) {
        if (!pageUrl.startsWith("http") && !pageUrl.startsWith("file")) return;
        String icon = null;
        Matcher link = ICON.matcher(html);
        if (link.find()) {
            Matcher href = HREF.matcher(link.group());
            if (href.find()) icon = href.group(1);
        }
        if (icon == null) {
            if (!pageUrl.startsWith("http")) return;
            icon = "/favicon.ico";
        }
        NativeRuntime.reportFavicons(this, new String[] {resolve(icon)});
    }

    /** Fetches [url]: data:, file: and http(s): with the profile's cookies, redirects asked of the policy. */
    Response fetch(String url, Map<String, String> headers, boolean mainFrame) throws NetError {
        String scheme = url.contains(":") ? url.substring(0, url.indexOf(':')).toLowerCase() : "";
        switch (scheme) {
            case "about":
                return new Response(url, 200, "text/html", null, new byte[0]);
            case "data":
                return decodeData(url);
            case "file":
                try (InputStream in = new FileInputStream(new File(URI.create(url)))) {
                    return new Response(url, 200, url.endsWith(".html") || url.endsWith(".htm") ? "text/html" : null, null, readAll(in));
                } catch (IOException | IllegalArgumentException e) {
                    throw new NetError(-6);
                }
            case "http":
            case "https":
                return fetchHttp(url, headers, mainFrame);
            default:
                throw new NetError(ERR_UNKNOWN_URL_SCHEME);
        }
    }

    private Response fetchHttp(String url, Map<String, String> headers, boolean mainFrame) throws NetError {
        String current = url;
        for (int redirects = 0; redirects < 20; redirects++) {
            URL target;
            try {
                target = new URL(current);
            } catch (IOException e) {
                throw new NetError(ERR_FAILED);
            }
            if (NativeRuntime.isBlockedHost(target.getHost())) throw new NetError(ERR_BLOCKED_BY_CLIENT);
            try {
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(20_000);
                connection.setRequestProperty("User-Agent", userAgent());
                if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) connection.setRequestProperty(h.getKey(), h.getValue());
                // Cookies are matched by host alone; Path, Secure and expiry play no part, unlike
                // in Chromium's cookie store, and [acceptThirdPartyCookies] is not consulted.
                String cookies = acceptCookies ? profile.cookieHeader(target.getHost()) : "";
                if (!cookies.isEmpty()) connection.setRequestProperty("Cookie", cookies);
                int status = connection.getResponseCode();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (!acceptCookies || !"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
                    for (String c : header.getValue()) profile.setCookie(target.getHost(), c);
                }
                String location = connection.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null) {
                    connection.disconnect();
                    current = target.toURI().resolve(location).toString();
                    if (mainFrame && NativeRuntime.shouldOverride(this, current, true, false)) throw new NetError(ERR_ABORTED);
                    continue;
                }
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] body = in == null ? new byte[0] : readAll(in);
                String type = connection.getContentType();
                Response response = new Response(current, status, type == null ? null : type.split(";")[0].trim(),
                        connection.getHeaderField("Content-Disposition"), body);
                connection.disconnect();
                return response;
            } catch (UnknownHostException e) {
                throw new NetError(ERR_NAME_NOT_RESOLVED);
            } catch (ConnectException e) {
                throw new NetError(ERR_CONNECTION_REFUSED);
            } catch (SocketTimeoutException e) {
                throw new NetError(ERR_TIMED_OUT);
            } catch (javax.net.ssl.SSLException e) {
                throw new NetError(ERR_CERT_INVALID);
            } catch (IOException | java.net.URISyntaxException e) {
                throw new NetError(ERR_FAILED);
            }
        }
        throw new NetError(ERR_TOO_MANY_REDIRECTS);
    }

    private static Response decodeData(String url) throws NetError {
        int comma = url.indexOf(',');
        if (comma < 0) throw new NetError(ERR_FAILED);
        String meta = url.substring(5, comma);
        String payload = url.substring(comma + 1);
        byte[] body;
        if (meta.endsWith(";base64")) {
            body = android.util.Base64.decode(payload, android.util.Base64.DEFAULT);
        } else {
            try {
                body = URLDecoder.decode(payload.replace("+", "%2B"), "UTF-8").getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new NetError(ERR_FAILED);
            }
        }
        String type = meta.split(";")[0];
        return new Response(url, 200, type.isEmpty() ? "text/plain" : type, null, body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- session state

    /** The history as lines of "url\ttitle" after the current index. */
    public byte[] saveState() {
        // This plain-text form replaces Chromium's serialized navigation entries, so only state
        // written here restores here, and each entry keeps just its URL and title.
        StringBuilder state = new StringBuilder().append(index);
        for (String[] entry : entries) state.append('\n').append(entry[0]).append('\t').append(entry[1]);
        return state.toString().getBytes(StandardCharsets.UTF_8);
    }

    public boolean restoreState(byte[] state) {
        String[] lines = new String(state, StandardCharsets.UTF_8).split("\n");
        int restoredIndex;
        try {
            restoredIndex = Integer.parseInt(lines[0]);
        } catch (NumberFormatException e) {
            return false;
        }
        if (restoredIndex < 0 || restoredIndex >= lines.length - 1) return false;
        entries.clear();
        for (int i = 1; i < lines.length; i++) {
            String[] parts = lines[i].split("\t", 2);
            entries.add(new String[] {parts[0], parts.length > 1 ? parts[1] : ""});
        }
        index = restoredIndex;
        scheduleLoad(entries.get(index)[0], null, index);
        return true;
    }

    public List<String[]> history() {
        return Collections.unmodifiableList(entries);
    }

    // ---------------------------------------------------------------- parts

    /** One fetched resource. */
    static final class Response {
        final String url;
        final int status;
        final String mimeType;
        final String contentDisposition;
        final byte[] body;

        Response(String url, int status, String mimeType, String contentDisposition, byte[] body) {
            this.url = url;
            this.status = status;
            this.mimeType = mimeType;
            this.contentDisposition = contentDisposition;
            this.body = body;
        }

        /** An attachment, or a type the renderer does not show, is a download. */
        boolean isDownload() {
            if (contentDisposition != null && contentDisposition.toLowerCase().startsWith("attachment")) return true;
            return mimeType != null && !mimeType.startsWith("text/") && !mimeType.contains("html") && !mimeType.contains("xml");
        }

        String suggestedFilename() {
            String path = URI.create(url).getPath();
            return path == null || path.endsWith("/") ? "download" : path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** A failed load, with Chromium's net error code. */
    static final class NetError extends Exception {
        final int code;

        NetError(int code) {
            super("net error " + code);
            this.code = code;
        }
    }

    private final class Controller implements NavigationController {
        @Override public void a(LoadUrlParams params) { startNavigation(params); }

        @Override public void b() { needsReload = true; }

        @Override public void c() { needsReload = false; }

        @Override
        public void d() {
            needsReload = false;
            if (index >= 0) scheduleLoad(entries.get(index)[0], null, index);
        }

        @Override public boolean canGoBack() { return index > 0; }

        @Override public boolean canGoForward() { return index >= 0 && index < entries.size() - 1; }

        @Override public void goBack() { if (canGoBack()) scheduleLoad(entries.get(index - 1)[0], null, index - 1); }

        @Override public void goForward() { if (canGoForward()) scheduleLoad(entries.get(index + 1)[0], null, index + 1); }

        @Override
        public void reload() {
            needsReload = false;
            if (index >= 0) scheduleLoad(entries.get(index)[0], null, index);
        }

        @Override
        public void clearHistory() {
            if (index < 0) return;
            String[] current = entries.get(index);
            entries.clear();
            entries.add(current);
            index = 0;
        }
    }

    private final class Frame implements RenderFrameHost {
        @Override public boolean a() { return !destroyed && document != null; }

        @Override public void terminateRendererDueToBadMessage(int reason) {
            document = null;
            for (WebContentsObserver o : observers) o.primaryMainFrameRenderProcessGone(reason);
        }
    }
}
