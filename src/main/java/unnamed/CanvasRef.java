/*
 * A mutable holder for one Canvas, null until a caller sets it.
 */
package unnamed;

import android.graphics.Canvas;

public final class CanvasRef {
   public Canvas canvas;
}
