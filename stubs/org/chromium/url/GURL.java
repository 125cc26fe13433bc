// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.url;

import java.net.URI;

/** A parsed URL; b() is its spec, empty when the text is not a valid absolute URL. */
public class GURL {
    private final String spec;

    public GURL(String url) {
        String parsed = "";
        try {
            URI uri = new URI(url == null ? "" : url.trim());
            if (uri.getScheme() != null) parsed = uri.toString();
        } catch (Exception ignored) {
        }
        spec = parsed;
    }

    public String b() {
        return spec;
    }

    @Override
    public String toString() {
        return spec;
    }
}
