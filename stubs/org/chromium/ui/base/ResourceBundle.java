// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.ui.base;

public final class ResourceBundle {
    private static String[] availableLocales;

    private ResourceBundle() {}

    public static void setNoAvailableLocalePaks() {
        availableLocales = new String[0];
    }
}
