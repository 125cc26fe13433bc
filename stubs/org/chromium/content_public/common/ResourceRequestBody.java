// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.common;

/** The body of a POST navigation. */
public final class ResourceRequestBody {
    public final byte[] bytes;

    public ResourceRequestBody(byte[] bytes) {
        this.bytes = bytes;
    }
}
