// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.components.autofill;

import java.util.List;

/** A web form: a = id, b = name, c = host, d = fields. */
public final class FormData {
    public int a;
    public String b;
    public String c;
    public List<FormFieldData> d;
}
