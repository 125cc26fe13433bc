// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.components.autofill;

import android.app.Activity;
import android.view.ViewGroup;
import java.lang.ref.WeakReference;
import org.chromium.content_public.browser.WebContents;

/**
 * Autofill of a WebContents' forms. a = the pending-request timer, d = the request the renderer
 * started (y form, z focused field, A hints), e = native pointer, f = the session, n = a form asked
 * for by hand, o = whether the structure for it was given.
 */
public final class AutofillProvider {
    public static final class Timer {
        public void stop() {}
    }

    public static final class Request {
        public Object y;
        public Object z;
        public Object A;
    }

    public static final class ManualForm {
        public FormData a;
    }

    public static final class Session implements AutoCloseable {
        public Object eventReporter;
        public Object stateFlags;

        @Override
        public void close() {
            eventReporter = null;
            stateFlags = null;
        }
    }

    private static long nextPointer = 1;

    public Timer a;
    public Request d;
    public long e;
    public Session f = new Session();
    public ManualForm n;
    public boolean o;
    private final WeakReference<Activity> activity;
    private final WebContents webContents;

    public AutofillProvider(WeakReference<Activity> activity, ViewGroup containerView, WebContents webContents, String providerName) {
        this.activity = activity;
        this.webContents = webContents;
    }

    public void initialize() {
        synchronized (AutofillProvider.class) {
            e = nextPointer++;
        }
    }
}
