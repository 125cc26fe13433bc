// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ContextUtils {
    private static Context applicationContext;

    private ContextUtils() {}

    /**
     * Any later call silently replaces the stored context here, whereas Chromium's version throws
     * when a different application context was already set.
     */
    public static void initApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static Intent registerNonExportedBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
