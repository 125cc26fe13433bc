// Stand-in: Chromium content engine (no registry serves it). One loaded document of the stand-in
// renderer: scripts run in Rhino against a small window/document made from the page's HTML.
package org.chromium.content.browser.webcontents;

import java.net.URI;
import java.util.Map;
import org.jni_zero.NativeRuntime;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class Document {
    /**
     * In this prelude, confirm() always yields false and prompt() always null, whatever the user
     * answers, where a browser returns the user's choice and typed text. Geolocation reports
     * latitude and longitude 0 instead of a real position. Notification.requestPermission takes
     * only a callback and returns no promise, unlike browsers. devicePixelRatio comes from the
     * page zoom alone, with no screen density folded in as a browser does on Android.
     */
    private static final String PRELUDE = String.join("\n",
            "var window = this, self = this;",
            "Object.defineProperty(this, 'devicePixelRatio', { get: function() { return __host.zoomFactor(); } });",
            "var location = { get href() { return __host.url(); }, set href(u) { __host.navigate(String(u)); },",
            "  assign: function(u) { __host.navigate(String(u)); }, replace: function(u) { __host.navigate(String(u)); },",
            "  get origin() { return __host.origin(); }, get hostname() { return __host.hostname(); },",
            "  toString: function() { return __host.url(); } };",
            "function storage(local) { return {",
            "  getItem: function(k) { return __host.storageGet(local, String(k)); },",
            "  setItem: function(k, v) { __host.storageSet(local, String(k), String(v)); },",
            "  removeItem: function(k) { __host.storageSet(local, String(k), null); },",
            "  clear: function() { __host.storageClear(local); },",
            "  get length() { return __host.storageLength(local); } }; }",
            "var localStorage = storage(true), sessionStorage = storage(false);",
            "var document = {",
            "  get title() { return __host.title(); }, set title(t) { __host.setTitle(String(t)); },",
            "  get URL() { return __host.url(); },",
            "  get cookie() { return __host.cookie(); }, set cookie(c) { __host.setCookie(String(c)); },",
            "  body: { get textContent() { return __host.text(); }, get innerText() { return __host.text(); } },",
            "  documentElement: { get outerHTML() { return __host.html(); },",
            "    requestFullscreen: function() { __host.fullscreen(true); } },",
            "  exitFullscreen: function() { __host.fullscreen(false); } };",
            "function alert(m) { __host.dialog(0, String(m), null); }",
            "function confirm(m) { return __host.dialog(1, String(m), null) == 'true'; }",
            "function prompt(m, d) { __host.dialog(2, String(m), d == null ? null : String(d)); return null; }",
            "window.open = function(u) { __host.open(String(u)); return null; };",
            "window.scrollTo = function(x, y) { __host.scrollTo(y | 0); };",
            "var navigator = { get userAgent() { return __host.userAgent(); },",
            "  share: function(d) { d = d || {}; __host.share(d.title == null ? null : String(d.title), d.text == null ? null : String(d.text),",
            "    d.url == null ? null : String(d.url), d.oncomplete || null); },",
            "  geolocation: { getCurrentPosition: function(ok, err) { __host.permission(0, function(r) {",
            "    if (r == 'granted') ok({ coords: { latitude: 0, longitude: 0, accuracy: 0 } });",
            "    else if (err) err({ code: 1, message: 'User denied Geolocation' }); }); } } };",
            "var Notification = { permission: 'default', requestPermission: function(cb) {",
            "  __host.permission(3, function(r) { Notification.permission = r; if (cb) cb(r); }); } };");

    private final WebContentsImpl contents;
    final String url;
    final String html;
    String title = "";
    private Scriptable scope;

    Document(WebContentsImpl contents, String url, String html) {
        this.contents = contents;
        this.url = url;
        this.html = html;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /** The page's visible text. */
    public String text() {
        String body = html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ");
        return text(body).replaceAll("\\s+", " ").trim();
    }

    static String text(String markup) {
        // Decodes only these six entities; other named or numeric references stay as written,
        // unlike an HTML parser.
        return markup.replaceAll("(?s)<[^>]*>", " ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** scheme://host[:port], "null" for documents without a host. */
    public String origin() {
        try {
            URI uri = URI.create(url);
            if (uri.getHost() == null) return "null";
            return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() >= 0 ? ":" + uri.getPort() : "");
        } catch (Exception e) {
            return "null";
        }
    }

    /** Runs a page script; a failing one is dropped as a renderer drops it. */
    void run(String script) {
        evaluate(script);
    }

    /** The script's value as JSON, "null" when it has none or throws. */
    String evaluateToJson(String script) {
        Object[] result = evaluate(script);
        return result == null ? "null" : (String) result[0];
    }

    private Object[] evaluate(String script) {
        Context cx = enter();
        try {
            Object value = cx.evaluateString(scope(cx), script, url, 1, null);
            Object json = NativeJSON.stringify(cx, scope, value, null, null);
            return new Object[] {json instanceof String ? json : "null"};
        } catch (RuntimeException e) {
            return null;
        } finally {
            Context.exit();
        }
    }

    /** Calls a script function the page handed over, e.g. a permission callback. */
    public void call(Object function, Object argument) {
        if (!(function instanceof Function)) return;
        Context cx = enter();
        try {
            ((Function) function).call(cx, scope(cx), scope, new Object[] {argument});
        } catch (RuntimeException ignored) {
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }

    private Scriptable scope(Context cx) {
        if (scope == null) {
            scope = cx.initSafeStandardObjects();
            ScriptableObject.putProperty(scope, "__host", Context.javaToJS(new Host(), scope));
            cx.evaluateString(scope, PRELUDE, "prelude", 1, null);
        }
        return scope;
    }

    /** What the page's scripts reach of the engine. */
    public final class Host {
        public String url() { return url; }

        public String origin() { return Document.this.origin(); }

        public String hostname() { String h = URI.create(url).getHost(); return h == null ? "" : h; }

        public String title() { return title; }

        public void setTitle(String t) { contents.setTitle(t); }

        public String text() { return Document.this.text(); }

        public String html() { return html; }

        public void navigate(String target) { contents.navigateFromPage(target, false); }

        public void open(String target) { contents.openNewWindow(target, false); }

        public String userAgent() { return contents.userAgent(); }

        /** The page zoom as a factor: levels count 1.2x steps. */
        public double zoomFactor() { return Math.pow(1.2, contents.zoomLevel); }

        public String cookie() { return contents.acceptCookies ? contents.profile.cookieHeader(hostname()) : ""; }

        public void setCookie(String cookie) { if (contents.acceptCookies) contents.profile.setCookie(hostname(), cookie); }

        public String storageGet(boolean local, String key) { return store(local).get(key); }

        public void storageSet(boolean local, String key, String value) {
            if (value == null) store(local).remove(key);
            else store(local).put(key, value);
        }

        public void storageClear(boolean local) { store(local).clear(); }

        public int storageLength(boolean local) { return store(local).size(); }

        public String dialog(int type, String message, String defaultValue) {
            NativeRuntime.showDialog(contents, type, message, defaultValue);
            return "false";
        }

        public void permission(int type, Object callback) {
            NativeRuntime.requestPermission(contents, Document.this, type, callback);
        }

        public void scrollTo(int y) { contents.scrollTo(y); }

        public void share(String title, String text, String url, Object oncomplete) {
            NativeRuntime.share(contents, Document.this, title, text, url, oncomplete);
        }

        public void fullscreen(boolean enter) { contents.setFullscreen(enter); }

        private Map<String, String> store(boolean local) {
            return local ? contents.profile.storageFor(origin()) : contents.sessionStorage;
        }
    }
}
