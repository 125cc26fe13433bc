package unnamed;

import android.graphics.Canvas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A captured image of the scene content that glass views draw as their backdrop. */
public abstract class ContentBackdrop {
   public abstract void capture(int width, int height, Function1<? super Canvas, Unit> drawContent);

   public abstract boolean isReady();

   public abstract void draw(Canvas canvas, float left, float top);

   public abstract void release();
}
