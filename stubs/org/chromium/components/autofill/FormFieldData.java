// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.components.autofill;

import android.graphics.RectF;
import android.view.autofill.AutofillId;

/**
 * A form field: a label, b name, c autocomplete hints, d placeholder, e type, f id, g option values,
 * h option contents, i control type, j max length, k server hints, l datalist values, m origin,
 * o bounds, p value, q focusable, r visible, s autofilled, u/v predictions, w prediction list, x id.
 */
public final class FormFieldData {
    public String a, b, c, d, e, f;
    public String[] g, h;
    public short i;
    public int j;
    public String k;
    public String[] l;
    public String m;
    public RectF o = new RectF();
    public String p;
    public boolean q, r, s;
    public String u, v;
    public String[] w;
    public AutofillId x;
}
