// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

public final class PathUtils {
    private static String suffix;

    private PathUtils() {}

    public static void setPrivateDataDirectorySuffix(String dataDirectorySuffix) {
        suffix = dataDirectorySuffix;
    }
}
