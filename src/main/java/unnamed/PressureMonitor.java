package unnamed;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;

/**
 * The engine's memory pressure monitor: while polling, it queries the process's trim level once a
 * minute; trim callbacks report at once. Levels: 0 none, 1 moderate, 2 critical.
 */
public final class PressureMonitor {
    public static final PressureMonitor INSTANCE = new PressureMonitor();
    static final int NONE = 0;
    static final int MODERATE = 1;
    static final int CRITICAL = 2;
    private static final long POLL_INTERVAL_MS = 60_000;

    public volatile boolean mPolling;
    public volatile boolean mQueryInFlight;
    public volatile int mLastReportedPressure = NONE;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PressureMonitor() {}

    static int pressureForTrimLevel(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            return CRITICAL;
        }
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            return MODERATE;
        }
        return NONE;
    }

    void notifyPressure(int pressure) {
        mLastReportedPressure = pressure;
    }

    /** Reads the current trim level, reports it, and schedules the next query while polling. */
    void queryCurrentPressure() {
        mQueryInFlight = true;
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        notifyPressure(pressureForTrimLevel(info.lastTrimLevel));
        mQueryInFlight = false;
        if (mPolling) {
            main.postDelayed(() -> {
                if (mPolling && !mQueryInFlight) new QueryPressureTask(this).run();
            }, POLL_INTERVAL_MS);
        }
    }
}
