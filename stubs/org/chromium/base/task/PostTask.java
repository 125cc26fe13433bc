// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base.task;

import android.os.Handler;
import android.os.Looper;

public final class PostTask {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private PostTask() {}

    /** Posts the task; traits 7 and up run on the UI thread, lower ones on a background thread. */
    public static void b(int taskTraits, Runnable task, Object location) {
        if (taskTraits >= 7) {
            main.post(task);
        } else {
            Thread thread = new Thread(task, "chromium-task");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
