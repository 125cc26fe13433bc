package unnamed;

import android.graphics.Canvas;
import android.view.View;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Scene drawing for captures: 0 draws the capture content, 2 draws the flat backdrop (base and
 * non-overlay capture views). As a predicate (1) it selects the views that need a flat blur.
 */
public final class SceneCallback implements Function1<Canvas, Unit>, ViewPredicate {
   private final LiquidSceneLayout layout;
   private final byte kind;

   public SceneCallback(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.kind = kind;
   }

   @Override
   public Unit invoke(Canvas canvas) {
      if (this.kind == 2) {
         ArrayList<View> flat = new ArrayList<>();
         for (View view : this.layout.getContentCaptureViews()) {
            if (!(view instanceof OverlayMarker)) {
               flat.add(view);
            }
         }

         this.layout.drawBackdrop(canvas);
         this.layout.drawCapturedViews(canvas, flat);
      } else {
         LiquidSceneLayout.drawCaptureContent(this.layout, canvas);
      }

      return Unit.INSTANCE;
   }

   @Override
   public boolean invoke(View view) {
      return this.layout.getDesignMode() == DesignMode.V2_BLUR;
   }
}
