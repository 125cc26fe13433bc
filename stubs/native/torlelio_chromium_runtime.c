// Stand-in: the engine pack's native runtime library (torlelio_chromium_runtime), which no registry
// serves. Each native method the app declares is bound here and forwarded to the method of the same
// name in org.jni_zero.NativeRuntime (stubs/org/jni_zero/NativeRuntime.java), the Java half.
#include <jni.h>

#define WC "Lorg/chromium/content_public/browser/WebContents;"
#define STR "Ljava/lang/String;"
#define OBJ "Ljava/lang/Object;"
#define NWC(name) Java_com_torlelio_superapp_core_webview_chromium_NativeWebContents_##name
#define ENGINE(cls, name) Java_com_torlelio_superapp_core_webview_chromium_##cls##_##name
#define PROBE(name) Java_com_torlelio_browser_chromium_JniChromiumBridgeProbe_##name

// One copy of this library belongs to one class loader, so the class it finds stays valid.
static jclass runtime(JNIEnv *env) {
    static jclass cls;
    if (!cls) {
        jclass local = (*env)->FindClass(env, "org/jni_zero/NativeRuntime");
        if (!local) return NULL;
        cls = (*env)->NewGlobalRef(env, local);
    }
    return cls;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    jclass cls = runtime(env);
    return cls ? (*env)->GetStaticMethodID(env, cls, name, sig) : NULL;
}

#define CALL(Type, name, sig, ...) \
    jmethodID m = method(env, name, sig); \
    if (!m) return 0; \
    return (*env)->CallStatic##Type##Method(env, runtime(env), m, ##__VA_ARGS__)

#define CALL_VOID(name, sig, ...) \
    jmethodID m = method(env, name, sig); \
    if (m) (*env)->CallStaticVoidMethod(env, runtime(env), m, ##__VA_ARGS__)

JNIEXPORT jobject JNICALL NWC(nativeCreate)(JNIEnv *env, jclass c, jboolean offTheRecord) {
    CALL(Object, "nativeCreate", "(Z)" WC, offTheRecord);
}

JNIEXPORT void JNICALL NWC(nativeSetContentSettings)(JNIEnv *env, jclass c, jobject wc, jboolean a, jboolean b,
        jboolean d, jboolean e, jboolean f, jboolean g, jboolean h, jboolean i) {
    CALL_VOID("nativeSetContentSettings", "(" WC "ZZZZZZZZ)V", wc, a, b, d, e, f, g, h, i);
}

JNIEXPORT void JNICALL NWC(nativeSetCookiePolicy)(JNIEnv *env, jclass c, jobject wc, jboolean accept, jboolean thirdParty) {
    CALL_VOID("nativeSetCookiePolicy", "(" WC "ZZ)V", wc, accept, thirdParty);
}

JNIEXPORT void JNICALL NWC(nativeDeleteAllCookies)(JNIEnv *env, jclass c, jobject wc) {
    CALL_VOID("nativeDeleteAllCookies", "(" WC ")V", wc);
}

JNIEXPORT void JNICALL NWC(nativeRequestCookies)(JNIEnv *env, jclass c, jobject wc) {
    CALL_VOID("nativeRequestCookies", "(" WC ")V", wc);
}

JNIEXPORT void JNICALL NWC(nativeSetContentFilterFile)(JNIEnv *env, jclass c, jstring path) {
    CALL_VOID("nativeSetContentFilterFile", "(" STR ")V", path);
}

JNIEXPORT void JNICALL NWC(nativeSetUserAgentOverride)(JNIEnv *env, jclass c, jobject wc, jstring ua) {
    CALL_VOID("nativeSetUserAgentOverride", "(" WC STR ")V", wc, ua);
}

JNIEXPORT void JNICALL NWC(nativeSetUserAgentProfileOverride)(JNIEnv *env, jclass c, jobject wc, jstring ua, jstring profile) {
    CALL_VOID("nativeSetUserAgentProfileOverride", "(" WC STR STR ")V", wc, ua, profile);
}

JNIEXPORT void JNICALL NWC(nativeSetDelegate)(JNIEnv *env, jclass c, jobject wc, jobject delegate) {
    CALL_VOID("nativeSetDelegate", "(" WC OBJ ")V", wc, delegate);
}

JNIEXPORT jboolean JNICALL NWC(nativeHasExpectedUserAgent)(JNIEnv *env, jclass c) {
    CALL(Boolean, "nativeHasExpectedUserAgent", "()Z");
}

JNIEXPORT void JNICALL NWC(nativeApplyContentSettings)(JNIEnv *env, jclass c, jobject wc) {
    CALL_VOID("nativeApplyContentSettings", "(" WC ")V", wc);
}

JNIEXPORT void JNICALL NWC(nativeEvaluateJavaScript)(JNIEnv *env, jclass c, jobject wc, jstring script, jobject callback) {
    CALL_VOID("nativeEvaluateJavaScript", "(" WC STR OBJ ")V", wc, script, callback);
}

JNIEXPORT void JNICALL NWC(nativePrintToPdf)(JNIEnv *env, jclass c, jobject wc, jboolean landscape, jobject callback) {
    CALL_VOID("nativePrintToPdf", "(" WC "Z" OBJ ")V", wc, landscape, callback);
}

JNIEXPORT void JNICALL NWC(nativeInitializeAutofill)(JNIEnv *env, jclass c, jobject wc) {
    CALL_VOID("nativeInitializeAutofill", "(" WC ")V", wc);
}

JNIEXPORT jbyteArray JNICALL NWC(nativeSaveSessionState)(JNIEnv *env, jclass c, jobject wc) {
    CALL(Object, "nativeSaveSessionState", "(" WC ")[B", wc);
}

JNIEXPORT jboolean JNICALL NWC(nativeRestoreSessionState)(JNIEnv *env, jclass c, jobject wc, jbyteArray state) {
    CALL(Boolean, "nativeRestoreSessionState", "(" WC "[B)Z", wc, state);
}

JNIEXPORT void JNICALL NWC(nativeRespondPermissions)(JNIEnv *env, jclass c, jint requestId, jbooleanArray granted) {
    CALL_VOID("nativeRespondPermissions", "(I[Z)V", requestId, granted);
}

JNIEXPORT jstring JNICALL NWC(nativeUserAgent)(JNIEnv *env, jclass c) {
    CALL(Object, "nativeUserAgent", "()" STR);
}

JNIEXPORT void JNICALL NWC(nativeUpdateBrowserControlsState)(JNIEnv *env, jclass c, jobject wc, jint constraints,
        jint current, jboolean animate) {
    CALL_VOID("nativeUpdateBrowserControlsState", "(" WC "IIZ)V", wc, constraints, current, animate);
}

JNIEXPORT void JNICALL ENGINE(NativeNavigationPolicy, nativeSetDelegate)(JNIEnv *env, jclass c, jobject delegate) {
    CALL_VOID("navigationPolicySetDelegate", "(" OBJ ")V", delegate);
}

JNIEXPORT void JNICALL ENGINE(ChromiumDialogBridge, nativeRespondJsDialog)(JNIEnv *env, jclass c, jint id, jboolean confirmed,
        jstring input) {
    CALL_VOID("dialogRespond", "(IZ" STR ")V", id, confirmed, input);
}

JNIEXPORT jboolean JNICALL ENGINE(ChromiumDownloadBridge, nativeHasDownloadMetadata)(JNIEnv *env, jclass c) {
    CALL(Boolean, "downloadHasMetadata", "()Z");
}

JNIEXPORT void JNICALL ENGINE(ChromiumFaviconBridge, nativeObserveFavicons)(JNIEnv *env, jclass c, jobject wc) {
    CALL_VOID("faviconObserve", "(" WC ")V", wc);
}

JNIEXPORT void JNICALL ENGINE(ChromiumContentFilterInstaller, nativeSetBlockedHosts)(JNIEnv *env, jclass c, jobjectArray hosts) {
    CALL_VOID("contentFilterSetBlockedHosts", "([" STR ")V", hosts);
}

JNIEXPORT void JNICALL ENGINE(ChromiumProfileDataBridge, nativeOperate)(JNIEnv *env, jclass c, jint operation, jstring argument,
        jobject callback) {
    CALL_VOID("profileOperate", "(I" STR OBJ ")V", operation, argument, callback);
}

JNIEXPORT jboolean JNICALL PROBE(nativeSelfTest)(JNIEnv *env, jobject self) {
    CALL(Boolean, "probeSelfTest", "()Z");
}

JNIEXPORT jint JNICALL PROBE(nativeBridgeAbi)(JNIEnv *env, jobject self) {
    CALL(Int, "probeBridgeAbi", "()I");
}

JNIEXPORT jstring JNICALL PROBE(nativeChromiumVersion)(JNIEnv *env, jobject self) {
    CALL(Object, "probeChromiumVersion", "()" STR);
}

JNIEXPORT jstring JNICALL PROBE(nativeChromiumRevision)(JNIEnv *env, jobject self) {
    CALL(Object, "probeChromiumRevision", "()" STR);
}
