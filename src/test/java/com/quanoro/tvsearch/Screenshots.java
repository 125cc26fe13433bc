/*
 * Test helpers that turn an activity's window into a PNG file and into the list of strings a user
 * would see. save lays the decor view out at the display size when the window has no size yet,
 * then draws it into an ARGB_8888 bitmap and writes it under target/screenshots. visibleTexts
 * walks the view tree depth-first through collect and skips any view that is not shown, so the
 * strings come out in child order.
 */
package com.quanoro.tvsearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: draw an activity's window to a PNG, collect the texts a user would see. */
public final class Screenshots {
    private Screenshots() {}

    /** Draws the decor view (needs @GraphicsMode(NATIVE)) and writes target/screenshots/NAME.png. */
    public static File save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {  // not laid out yet: use the display size
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            // EXACTLY specs make the decor view take the display's width and height whatever its
            // content asks for, so the bitmap below gets that size.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolves against the basedir system property when it is set, and against the working
        // directory otherwise.
        File dir = new File(System.getProperty("basedir", "."), "target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Texts (and hints) of all TextViews that are shown, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden group drops
        // its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // Empty or null text falls back to the hint, marked with a prefix; a view with neither
            // adds nothing.
            if (text != null && text.length() > 0) out.add(text.toString());
            else if (tv.getHint() != null) out.add("[hint] " + tv.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
