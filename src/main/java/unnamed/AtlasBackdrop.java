/*
 * Records the backdrop content once per capture and replays it at an offset on each draw, so
 * capture must run before draw shows anything. release drops the recording, and the next capture
 * builds a new node.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Hardware backdrop: the content is recorded into a RenderNode and replayed under the glass. */
public final class AtlasBackdrop extends ContentBackdrop {
   public RenderNode node;
   /** Changes whenever the recorded content changes, so glass views know to redraw. */
   public long fingerprint;

   @Override
   public void capture(int width, int height, Function1<? super Canvas, Unit> drawContent) {
      // The node is created lazily and reused across captures, so repeated captures only re-record
      // it.
      if (this.node == null) {
         this.node = new RenderNode("LiquidBackdrop");
      }

      this.node.setPosition(0, 0, width, height);
      RecordingCanvas canvas = this.node.beginRecording(width, height);
      // endRecording runs in finally so the node does not stay mid-recording when drawContent
      // throws.
      try {
         drawContent.invoke(canvas);
      } finally {
         this.node.endRecording();
      }

      // A shared counter gives each capture a value no earlier capture had.
      this.fingerprint = FrameCounter.sequence.incrementAndGet();
   }

   @Override
   public boolean isReady() {
      // False until a recording has finished, and again after release discards it.
      return this.node != null && this.node.hasDisplayList();
   }

   @Override
   public void draw(Canvas canvas, float left, float top) {
      // Render nodes draw only on hardware canvases, so a software canvas gets nothing here.
      if (this.isReady() && canvas.isHardwareAccelerated()) {
         int save = canvas.save();
         canvas.translate(left, top);
         canvas.drawRenderNode(this.node);
         canvas.restoreToCount(save);
      }
   }

   @Override
   public void release() {
      if (this.node != null) {
         this.node.discardDisplayList();
      }

      this.node = null;
   }
}
