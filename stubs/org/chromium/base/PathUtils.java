// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

public final class PathUtils {
    private static String suffix;

    private PathUtils() {}

    public static void setPrivateDataDirectorySuffix(String dataDirectorySuffix) {
        suffix = dataDirectorySuffix;
    }

    /** app_<suffix> in the app's data directory, as Chromium names it. */
    public static String getDataDirectory() {
        return ContextUtils.getApplicationContext().getDir(suffix, 0).getPath();
    }
}
