// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Starts intents for a window and hands their results back to the callback of each request code. */
public class IntentRequestTracker {
    public interface Delegate {
        boolean startActivityForResult(Intent intent, int requestCode);

        boolean startIntentSenderForResult(IntentSender intentSender, int requestCode);

        void finishActivity(int requestCode);

        WeakReference<Activity> getActivity();

        boolean onCallbackNotFoundError(String error);
    }

    private final Delegate delegate;
    private final Map<Integer, WindowAndroid.IntentCallback> callbacks = new HashMap<>();
    private int nextRequestCode = 1000;

    private IntentRequestTracker(Delegate delegate) {
        this.delegate = delegate;
    }

    public static IntentRequestTracker createFromDelegate(Delegate delegate) {
        return new IntentRequestTracker(delegate);
    }

    public static IntentRequestTracker createFromActivity(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        return new IntentRequestTracker(new Delegate() {
            @Override public boolean startActivityForResult(Intent intent, int requestCode) {
                Activity a = reference.get();
                if (a == null) return false;
                a.startActivityForResult(intent, requestCode);
                return true;
            }

            @Override public boolean startIntentSenderForResult(IntentSender sender, int requestCode) {
                Activity a = reference.get();
                if (a == null) return false;
                try {
                    a.startIntentSenderForResult(sender, requestCode, null, 0, 0, 0);
                    return true;
                } catch (IntentSender.SendIntentException e) {
                    return false;
                }
            }

            @Override public void finishActivity(int requestCode) {
                Activity a = reference.get();
                if (a != null) a.finishActivity(requestCode);
            }

            @Override public WeakReference<Activity> getActivity() {
                return reference;
            }

            @Override public boolean onCallbackNotFoundError(String error) {
                return false;
            }
        });
    }

    Delegate delegate() {
        return delegate;
    }

    /** Starts [intent]; returns its request code, or -1 when nothing could start it. */
    int showIntent(Intent intent, WindowAndroid.IntentCallback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        // This stub only ever starts plain intents, so the delegate's startIntentSenderForResult
        // and finishActivity are never called from here, and a failed start just drops its
        // callback.
        if (!delegate.startActivityForResult(intent, requestCode)) {
            callbacks.remove(requestCode);
            return -1;
        }
        return requestCode;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        WindowAndroid.IntentCallback callback = callbacks.remove(requestCode);
        if (callback == null) return delegate.onCallbackNotFoundError("no callback for request " + requestCode);
        callback.onIntentCompleted(resultCode, data);
        return true;
    }
}
