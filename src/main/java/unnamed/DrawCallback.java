/*
 * Canvas drawing step: kind 2 undoes a backdrop's scale around another drawing step, and any other
 * kind draws a view offset to its position in its parent. Each call saves the canvas first and
 * restores it to that count, so the transform never leaks into later drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wallpaper capture drawing: 3 draws a view at its place in its parent, 2 draws another callback
 * scaled down by a wallpaper backdrop's scale.
 */
public final class DrawCallback implements Function1<Canvas, Unit> {
   private final Object owner;
   private final Object target;
   private final byte kind;

   public DrawCallback(Object owner, Object target, byte kind) {
      this.owner = owner;
      this.target = target;
      this.kind = kind;
   }

   @Override
   @SuppressWarnings("unchecked")
   public Unit invoke(Canvas canvas) {
      int save = canvas.save();
      if (this.kind == 2) {
         LiveWallpaperBackdrop backdrop = (LiveWallpaperBackdrop) this.owner;
         // A backdrop scale of 2 draws the inner step at half size.
         canvas.scale(1.0F / backdrop.scaleX, 1.0F / backdrop.scaleY);
         ((Function1<Canvas, Unit>) this.target).invoke(canvas);
      } else {
         View view = (View) this.target;
         canvas.translate((float) view.getLeft() + view.getTranslationX(), (float) view.getTop() + view.getTranslationY());
         view.draw(canvas);
      }

      canvas.restoreToCount(save);
      return Unit.INSTANCE;
   }
}
