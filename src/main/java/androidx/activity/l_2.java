/*
 * Runs a submitted task in step with the window's drawing and stops listening once the activity
 * reports it is fully drawn or a 10 s deadline passes. While n is false, execute posts the task to
 * the next animation frame; otherwise it invalidates the decor view so onDraw runs the task.
 * onDraw keeps only the latest task and, once finished, posts run to remove this listener.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public final class l_2 implements Executor, ViewTreeObserver.OnDrawListener, Runnable {
    public final ComponentActivity o;
    public final long l;
    public boolean n;
    public Runnable m;

    public l_2(FragmentActivity activity) {
        this.o = activity;
        // Deadline in uptime millis after which onDraw stops even with no task pending.
        this.l = SystemClock.uptimeMillis() + 10000;
        this.n = false;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // A second call before the first task runs replaces it, so only the latest task runs.
        this.m = runnable;
        View decorView = this.o.getWindow().getDecorView();
        if (!this.n) {
            decorView.postOnAnimation(() -> {
                if (this.m != null) {
                    this.m.run();
                    this.m = null;
                }
            });
            return;
        }
        // invalidate must be called on the main thread; postInvalidate is used from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            decorView.invalidate();
        } else {
            decorView.postInvalidate();
        }
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        boolean ready;
        Runnable runnable = this.m;
        if (runnable != null) {
            runnable.run();
            this.m = null;
            FullyDrawnReporter drawState = this.o.getFullyDrawnReporter();
            ready = drawState.isFullyDrawnReported();
            // The listener stays registered until the reporter confirms a full draw.
            if (!ready) {
                return;
            }
        } else if (SystemClock.uptimeMillis() <= this.l) {
            return;
        }
        this.n = false;
        // Removal is posted so it happens after the current draw pass instead of inside it.
        this.o.getWindow().getDecorView().post(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.o.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
