// Stand-in: the Java half of the engine pack's native runtime library (torlelio_chromium_runtime),
// which no registry serves. stubs/native/torlelio_chromium_runtime.c binds each of the app's native
// methods to the method of the same name here; calls back into the app go by name, as JNI's do.
package org.jni_zero;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid;
import org.chromium.content.browser.webcontents.Document;
import org.chromium.content.browser.webcontents.Profile;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.BrowserStartupController;
import org.chromium.content_public.browser.WebContents;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeRuntime {
    public static final String CHROMIUM_VERSION = "124.0.6367.219";
    public static final String CHROMIUM_REVISION = "refs/branch-heads/6367@{#1326}";
    public static final int BRIDGE_ABI = 3;

    private static final String ENGINE = "com.torlelio.superapp.core.webview.chromium.";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> blockedHosts = new HashSet<>();
    private static final Map<Integer, Object[]> pendingPermissions = new HashMap<>();
    private static final Set<Integer> pendingDialogs = new HashSet<>();
    private static Object navigationDelegate;
    private static int nextRequestId = 1;

    private NativeRuntime() {}

    // ------------------------------------------------------------------ NativeWebContents

    public static WebContents nativeCreate(boolean offTheRecord) {
        if (!BrowserStartupController.getInstance().isFullBrowserStarted()) return null;
        return new WebContentsImpl(offTheRecord);
    }

    public static void nativeSetContentSettings(WebContents webContents, boolean a, boolean b, boolean c, boolean d,
            boolean e, boolean f, boolean g, boolean h) {
        impl(webContents).pendingContentSettings = new boolean[] {a, b, c, d, e, f, g, h};
    }

    public static void nativeApplyContentSettings(WebContents webContents) {
        WebContentsImpl contents = impl(webContents);
        if (contents.pendingContentSettings != null) contents.contentSettings = contents.pendingContentSettings;
    }

    public static void nativeSetCookiePolicy(WebContents webContents, boolean acceptCookies, boolean acceptThirdPartyCookies) {
        WebContentsImpl contents = impl(webContents);
        contents.acceptCookies = acceptCookies;
        contents.acceptThirdPartyCookies = acceptThirdPartyCookies;
    }

    public static void nativeDeleteAllCookies(WebContents webContents) {
        Profile profile = impl(webContents).profile;
        synchronized (profile) {
            profile.cookies.clear();
        }
    }

    public static void nativeRequestCookies(WebContents webContents) {
        String[] entries = impl(webContents).profile.cookieEntries();
        main.post(() -> upcall("ChromiumCookieBridge", "onCookies", new Class<?>[] {String[].class}, (Object) entries));
    }

    /** One host per line; null drops the filter. */
    public static void nativeSetContentFilterFile(String path) {
        List<String> hosts = new ArrayList<>();
        if (path != null) {
            try {
                hosts = Files.readAllLines(new File(path).toPath());
            } catch (Exception e) {
                throw new IllegalArgumentException("unreadable filter file " + path, e);
            }
        }
        setBlockedHosts(hosts.toArray(new String[0]));
    }

    public static void nativeSetUserAgentOverride(WebContents webContents, String userAgent) {
        impl(webContents).setUserAgentOverride(userAgent, null);
    }

    public static void nativeSetUserAgentProfileOverride(WebContents webContents, String userAgent, String profile) {
        impl(webContents).setUserAgentOverride(userAgent, profile);
    }

    public static void nativeSetDelegate(WebContents webContents, Object delegate) {
        if (delegate != null && !(delegate instanceof WebContentsDelegateAndroid)) {
            throw new IllegalArgumentException("not a WebContentsDelegateAndroid");
        }
        impl(webContents).setDelegate(delegate);
    }

    public static boolean nativeHasExpectedUserAgent() {
        String userAgent = defaultUserAgent();
        return userAgent.contains("Chrome/" + CHROMIUM_VERSION) && !userAgent.contains("Content Shell");
    }

    public static void nativeEvaluateJavaScript(WebContents webContents, String script, Object callback) {
        WebContentsImpl contents = impl(webContents);
        main.post(() -> {
            String result = contents.isDestroyed() ? null : contents.evaluate(script == null ? "" : script);
            if (callback != null) call(callback, String.class, result);
        });
    }

    /**
     * In this stub the PDF is built only from the document's title and plain text, not from the
     * laid-out page that real printing produces; see pdf for its line and page limits.
     */
    public static void nativePrintToPdf(WebContents webContents, boolean landscape, Object callback) {
        WebContentsImpl contents = impl(webContents);
        main.post(() -> {
            Document document = contents.isDestroyed() ? null : contents.getDocument();
            byte[] pdf = document == null ? null : pdf(document.getTitle(), document.text(), landscape);
            if (callback != null) call(callback, byte[].class, pdf);
        });
    }

    public static void nativeInitializeAutofill(WebContents webContents) {
        impl(webContents).autofillInitialized = true;
    }

    public static byte[] nativeSaveSessionState(WebContents webContents) {
        WebContentsImpl contents = impl(webContents);
        return contents.history().isEmpty() ? null : contents.saveState();
    }

    public static boolean nativeRestoreSessionState(WebContents webContents, byte[] state) {
        return state != null && impl(webContents).restoreState(state);
    }

    public static void nativeRespondPermissions(int requestId, boolean[] granted) {
        Object[] pending;
        synchronized (pendingPermissions) {
            pending = pendingPermissions.remove(requestId);
        }
        if (pending == null) throw new IllegalStateException("no permission request " + requestId);
        boolean all = granted != null && granted.length > 0;
        for (int i = 0; granted != null && i < granted.length; i++) all &= granted[i];
        String answer = all ? "granted" : "denied";
        main.post(() -> ((Document) pending[0]).call(pending[1], answer));
    }

    public static String nativeUserAgent() {
        return defaultUserAgent();
    }

    /** Constraints and state: 1 shown, 2 hidden, 3 both; the bottom controls slide by their height. */
    public static void nativeUpdateBrowserControlsState(WebContents webContents, int constraints, int current, boolean animate) {
        WebContentsImpl contents = impl(webContents);
        if (!(contents.getDelegate() instanceof WebContentsDelegateAndroid) || contents.getViewDelegate() == null) return;
        int height = ((WebContentsDelegateAndroid) contents.getDelegate()).getBottomControlsHeight();
        int state = constraints == 3 ? current : constraints;
        // The animate flag is ignored here and the top offsets are always 0, so only the bottom
        // controls move, by their full height when hidden.
        contents.getViewDelegate().onControlsChanged(0, 0, 0, state == 2 ? height : 0, 0);
    }

    // ------------------------------------------------------------------ the bridges' own entries

    public static void navigationPolicySetDelegate(Object delegate) {
        navigationDelegate = delegate;
    }

    /**
     * The confirmed flag and the user input are ignored in this stub: answering only forgets the
     * dialog id, and nothing is passed back to the page.
     */
    public static void dialogRespond(int dialogId, boolean confirmed, String userInput) {
        synchronized (pendingDialogs) {
            if (!pendingDialogs.remove(dialogId)) throw new IllegalStateException("no dialog " + dialogId);
        }
    }

    public static boolean downloadHasMetadata() {
        return true;
    }

    public static void faviconObserve(WebContents webContents) {
        impl(webContents).faviconsObserved = true;
    }

    public static void contentFilterSetBlockedHosts(String[] hosts) {
        setBlockedHosts(hosts);
    }

    /** Profile operations: 1 list origins, 2 clear origin, 3 clear host cookies, 4 clear site data,
     * 5 clear cache, 6 list cookies, 7 list quota origins, 8 clear private data. */
    public static void profileOperate(int operation, String argument, Object callback) {
        main.post(() -> call(callback, String.class, operate(Profile.get(false), operation, argument)));
    }

    public static boolean probeSelfTest() {
        return nativeHasExpectedUserAgent();
    }

    public static int probeBridgeAbi() {
        return BRIDGE_ABI;
    }

    public static String probeChromiumVersion() {
        return CHROMIUM_VERSION;
    }

    public static String probeChromiumRevision() {
        return CHROMIUM_REVISION;
    }

    // ------------------------------------------------------------------ used by the renderer

    public static String defaultUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/"
                + CHROMIUM_VERSION + " Mobile Safari/537.36";
    }

    public static boolean shouldOverride(WebContents contents, String url, boolean isRedirect, boolean hasUserGesture) {
        Object delegate = navigationDelegate;
        if (delegate == null) return false;
        for (Method method : delegate.getClass().getMethods()) {
            if (method.getName().equals("shouldOverrideNavigation") && method.getParameterCount() == 5) {
                try {
                    method.setAccessible(true);
                    return (Boolean) method.invoke(delegate, contents, url, true, isRedirect, hasUserGesture);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }

    public static synchronized boolean isBlockedHost(String host) {
        for (String h = host.toLowerCase(Locale.ROOT); !h.isEmpty(); h = h.contains(".") ? h.substring(h.indexOf('.') + 1) : "") {
            if (blockedHosts.contains(h)) return true;
        }
        return false;
    }

    public static void reportDownload(String url, String mimeType, String contentDisposition, String suggestedFilename, long totalBytes) {
        upcall("ChromiumDownloadBridge", "onDownloadRequested",
                new Class<?>[] {String.class, String.class, String.class, String.class, long.class},
                url, mimeType, contentDisposition, suggestedFilename, totalBytes);
    }

    public static void reportFavicons(WebContents contents, String[] urls) {
        upcall("ChromiumFaviconBridge", "onFaviconUrls", new Class<?>[] {Object.class, String[].class}, contents, urls);
    }

    public static void showDialog(WebContentsImpl contents, int type, String message, String defaultValue) {
        int id;
        synchronized (pendingDialogs) {
            id = nextRequestId++;
            pendingDialogs.add(id);
        }
        upcall("ChromiumDialogBridge", "showDialog",
                new Class<?>[] {int.class, int.class, String.class, String.class, String.class},
                id, type, contents.getVisibleUrl().b(), message, defaultValue);
    }

    public static void requestPermission(WebContentsImpl contents, Document document, int type, Object callback) {
        int id;
        synchronized (pendingPermissions) {
            id = nextRequestId++;
            pendingPermissions.put(id, new Object[] {document, callback});
        }
        String origin = document.origin();
        main.post(() -> upcall("ChromiumPermissionBridge", "requestPermissions",
                new Class<?>[] {int.class, String.class, int[].class}, id, origin, new int[] {type}));
    }

    /** navigator.share(): through the share service the app registered for this WebContents. */
    public static void share(WebContentsImpl contents, Document document, String title, String text, String url, Object oncomplete) {
        unnamed.ShareOutcomeCallback outcome = result -> document.call(oncomplete, result);
        Object service = contents.interfaces.get(unnamed.WebShareServiceBinding.MANAGER);
        if (!(service instanceof unnamed.WebShareServiceImpl) || contents.getTopLevelNativeWindow() == null) {
            outcome.onOutcome(1);
            return;
        }
        ((unnamed.WebShareServiceImpl) service).share(new unnamed.WebShareParams(contents.getTopLevelNativeWindow(), title, text,
                url, null, null, new unnamed.WebShareParams.Response(outcome)));
    }

    // ------------------------------------------------------------------ parts

    private static WebContentsImpl impl(WebContents webContents) {
        if (!(webContents instanceof WebContentsImpl)) throw new IllegalArgumentException("no WebContents");
        return (WebContentsImpl) webContents;
    }

    private static synchronized void setBlockedHosts(String[] hosts) {
        blockedHosts.clear();
        for (String host : hosts) if (!host.trim().isEmpty()) blockedHosts.add(host.trim().toLowerCase(Locale.ROOT));
    }

    private static String operate(Profile profile, int operation, String argument) {
        synchronized (profile) {
            try {
                switch (operation) {
                    case 1: {
                        JSONArray origins = new JSONArray();
                        for (Map.Entry<String, Map<String, String>> s : profile.storage.entrySet()) {
                            long bytes = 0;
                            // Usage here is only an estimate of two bytes per character of each
                            // key and value, so key "ab" with value "c" counts 6 bytes.
                            for (Map.Entry<String, String> e : s.getValue().entrySet()) bytes += 2L * (e.getKey().length() + e.getValue().length());
                            origins.put(new JSONObject().put("origin", s.getKey()).put("usageBytes", bytes));
                        }
                        return origins.toString();
                    }
                    // This stub keeps no quota records, so this list is always empty.
                    case 7:
                        return "[]";
                    case 2: {
                        if (argument == null) return null;
                        profile.storage.remove(argument);
                        String host = java.net.URI.create(argument).getHost();
                        if (host != null) profile.cookies.remove(host);
                        return "ok";
                    }
                    case 3: {
                        if (argument == null) return null;
                        String host = argument.toLowerCase(Locale.ROOT);
                        profile.cookies.keySet().removeIf(h -> h.equals(host) || h.endsWith("." + host));
                        return "ok";
                    }
                    case 4:
                        profile.clear();
                        return "ok";
                    // This stub has no cache, so this operation changes nothing and still reports
                    // ok.
                    case 5:
                        return "ok";
                    case 6: {
                        JSONArray cookies = new JSONArray();
                        for (Map.Entry<String, Map<String, String>> jar : profile.cookies.entrySet()) {
                            for (String name : jar.getValue().keySet()) cookies.put(new JSONObject().put("host", jar.getKey()).put("name", name));
                        }
                        return cookies.toString();
                    }
                    case 8: {
                        Profile offTheRecord = Profile.get(true);
                        synchronized (offTheRecord) {
                            offTheRecord.clear();
                        }
                        return "ok";
                    }
                    default:
                        return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** A one-page PDF with the title and the text, in Helvetica. */
    static byte[] pdf(String title, String text, boolean landscape) {
        int width = landscape ? 792 : 612;
        int height = landscape ? 612 : 792;
        List<String> lines = new ArrayList<>();
        lines.add(title);
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // A line wraps at (width - 100) / 6 characters, which is 85 in portrait (612 wide) and
            // 115 in landscape (792 wide).
            if (line.length() + word.length() > (width - 100) / 6) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() == 0 ? "" : " ").append(word);
        }
        lines.add(line.toString());
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 ").append(height - 60).append(" Td 14 TL");
        // Lines past (height - 100) / 14, counting the title, are dropped: 49 in portrait and 36
        // in landscape. Unlike real printing, long text therefore never runs onto a second page.
        for (int i = 0; i < lines.size() && i < (height - 100) / 14; i++) {
            content.append(" (").append(lines.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        content.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    private static void upcall(String className, String method, Class<?>[] types, Object... args) {
        try {
            Method m = Class.forName(ENGINE + className, true, NativeRuntime.class.getClassLoader()).getMethod(method, types);
            m.invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app has no " + className + "." + method, e);
        }
    }

    private static void call(Object callback, Class<?> type, Object value) {
        try {
            Method m = callback.getClass().getMethod("onResult", type);
            m.setAccessible(true);
            m.invoke(callback, value);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
