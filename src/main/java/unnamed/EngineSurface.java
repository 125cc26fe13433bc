/*
 * A tab talks to any engine through these calls: it sets a client to receive page events, loads
 * and navigates, saves and restores its session as a Bundle, and clears caches and data. Lifecycle
 * calls follow the host's resume, pause and destroy.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.view.View;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * One browser engine surface of a tab: it loads pages, keeps their history, runs scripts and reports
 * to its client. The methods taking a Continuation are suspend functions.
 */
public interface EngineSurface {
    /**
     * The view the tab adds to its layout; the registry also keys engines by it.
     */
    View asView();

    boolean isEngineUsable();

    boolean isPrivateSession();

    EngineType getEngineType();

    EngineCapabilities getCapabilities();

    /**
     * The client gets this surface's page events.
     */
    void setEngineClient(EngineClient client);

    void loadEngineUrl(String url);

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void reload();

    void stopLoading();

    void exitFullscreen();

    String getCurrentUrl();

    String getCurrentTitle();

    /** 0 to 100. */
    int getLoadProgress();

    Bundle saveSessionState();

    /**
     * True when the Bundle from saveSessionState could be applied.
     */
    boolean restoreSessionState(Bundle state);

    void prepareRuntimeSettings();

    void refreshRuntimeSettings();

    void setDownloadHandler(DownloadHandler handler);

    void applyContentBlockingPolicy(ContentBlockingPolicy policy);

    void clearEngineCache(boolean includeDiskFiles);

    void clearFormState();

    void clearHistory();

    void clearSiteData();

    PrintDocumentAdapter createPrintAdapter(String jobName);

    /** Runs [script] in the page; [onResult] gets its value as JSON, or null. */
    void evaluateScript(String script, Function1<? super String, Unit> onResult);

    /**
     * The callback receives the controls' current offset in pixels; false means the engine does
     * not support this.
     */
    boolean setBottomControls(int heightPx, Function1<? super Integer, Unit> onOffsetChanged);

    boolean zoomPage(boolean increase);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean handleFilePickerResult(int resultCode, Intent data);

    /**
     * These Continuation methods follow the Kotlin suspend convention: they return the result, or
     * the suspended marker and resume the continuation later.
     */
    Object handleDesktopModeToggle(boolean desktopMode, Continuation<? super Unit> continuation);

    Object captureContent(int width, int height, Continuation<? super Bitmap> continuation);

    Object highlightText(String query, Continuation<? super Unit> continuation);

    Object clearHighlight(Continuation<? super Unit> continuation);

    Object nextHighlight(Continuation<? super Unit> continuation);

    Object prevHighlight(Continuation<? super Unit> continuation);

    /**
     * Resumes with null when nothing can be reported; callers must handle null.
     */
    Object hitTest(Continuation<? super HitTestResult> continuation);

    Object toggleReaderMode(Continuation<? super Unit> continuation);

    void onResume();

    void onPause();

    /**
     * Last call of the surface's life, after onPause.
     */
    void onDestroy();
}
