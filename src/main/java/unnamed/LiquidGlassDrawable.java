/*
 * Paints one glass surface from a look fixed at construction plus inputs that change. Radius,
 * mass, shape, variant and selection are final, so a change to any of them needs a new instance;
 * union, drag and interaction samples and alpha are set later, and their setters invalidate. draw
 * paints the body, then any bridge, then the press glow, then the rim, all in white at varying
 * alpha scaled by the drawable alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The glass body of a surface: a translucent fill whose weight follows mass, variant and
 * selection, a rim that brightens with lens engagement, a press glow at the touch point and, when
 * set, a bridge toward a neighbouring surface.
 */
public final class LiquidGlassDrawable extends Drawable {
   /**
    * The product of these two, clamped to 0..1, brightens the rim.
    */
   public float lensEngagement;
   public float lensProgress;
   public GlassDebugChannel debugChannel = GlassDebugChannel.COMPOSITE;
   public final float radius;
   public final GlassMass mass;
   public final GlassShape shape;
   public final boolean selected;
   public final GlassVariant variant;
   private UnionOverride union;
   private DragSample dragSample;
   private InteractionSample interactionSample;
   private int alpha = 255;
   private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final RectF rect = new RectF();

   public LiquidGlassDrawable(float radius, GlassMass mass, GlassShape shape, boolean selected, GlassVariant variant, int flags) {
      this.radius = radius;
      this.mass = mass;
      this.shape = shape;
      this.selected = selected;
      this.variant = variant;
      this.rim.setStyle(Paint.Style.STROKE);
   }

   public void setUnion(UnionOverride union) {
      // An equal union skips the redraw.
      if (!EqualityUtils.areEqual(this.union, union)) {
         this.union = union;
         this.invalidateSelf();
      }
   }

   public void setDragSample(DragSample sample) {
      this.dragSample = sample;
      this.invalidateSelf();
   }

   public void setInteractionSample(InteractionSample sample) {
      this.interactionSample = sample;
      this.invalidateSelf();
   }

   public UnionOverride getUnion() {
      return this.union;
   }

   public void release() {
      // Only drops the inputs; paints and bounds stay as they are.
      this.union = null;
      this.dragSample = null;
      this.interactionSample = null;
   }

   /** Fill alpha of the glass body, 0..255. */
   public int bodyAlpha() {
      // MEDIUM gives 0x48 (72), CLEAR halves it to 36, selection adds 48 to make 84, and a full
      // press adds 40 to make 124; 255 is the ceiling.
      int base = this.mass == GlassMass.SMALL ? 0x38 : this.mass == GlassMass.MEDIUM ? 0x48 : 0x58;
      if (this.variant == GlassVariant.CLEAR) {
         base /= 2;
      }

      if (this.selected) {
         base += 0x30;
      }

      float press = this.interactionSample != null ? this.interactionSample.pressAmount : 0.0F;
      return Math.min(255, Math.round(base + press * 0x28));
   }

   private float cornerRadius(float width, float height) {
      float half = Math.min(width, height) / 2.0F;
      // Capsules and circles use half the smaller side; other shapes use radius capped at that
      // half.
      return this.shape == GlassShape.CIRCLE || this.shape == GlassShape.CAPSULE ? half : Math.min(this.radius, half);
   }

   @Override
   public void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      if (bounds.isEmpty()) {
         return;
      }

      this.rect.set(bounds);
      float corner = this.cornerRadius(this.rect.width(), this.rect.height());
      // The SHAPE channel paints only a magenta silhouette, with no bridge, glow or rim.
      if (this.debugChannel == GlassDebugChannel.SHAPE) {
         this.fill.setColor(Color.MAGENTA);
         this.drawShape(canvas, this.rect, corner, this.fill);
         return;
      }

      // Body alpha is scaled by the drawable alpha, so 124 at alpha 128 gives 62.
      this.fill.setColor(Color.argb(this.bodyAlpha() * this.alpha / 255, 255, 255, 255));
      this.drawShape(canvas, this.rect, corner, this.fill);
      // The bridge is drawn before the glow changes the fill colour, so it shares the body colour.
      UnionOverride bridge = this.union;
      if (bridge != null && bridge.reach > 0.0F) {
         this.drawBridge(canvas, bounds, bridge);
      }

      InteractionSample sample = this.interactionSample;
      if (sample != null && sample.pressAmount > 0.0F) {
         this.fill.setColor(Color.argb(Math.round(sample.pressAmount * 0x30 * this.alpha / 255.0F), 255, 255, 255));
         // The glow is centred at the sample's 0..1 position, with a radius of 0.6 of the smaller
         // side.
         float size = Math.min(this.rect.width(), this.rect.height()) * 0.6F;
         canvas.drawCircle(bounds.left + sample.x * bounds.width(), bounds.top + sample.y * bounds.height(), size, this.fill);
      }

      // One forty-eighth of the smaller side, at least 1, so 96 pixels gives 2.
      float stroke = Math.max(1.0F, Math.min(this.rect.width(), this.rect.height()) / 48.0F);
      this.rim.setStrokeWidth(stroke);
      float lens = Math.max(0.0F, Math.min(1.0F, this.lensEngagement * this.lensProgress));
      // Rim alpha runs from 0x66 (102) with no lens to 0xC6 (198) at full lens.
      this.rim.setColor(Color.argb(Math.round((0x66 + lens * 0x60) * this.alpha / 255.0F), 255, 255, 255));
      // Insetting by half the stroke keeps the stroke inside the bounds, and the corner shrinks by
      // the same amount.
      this.rect.inset(stroke / 2.0F, stroke / 2.0F);
      this.drawShape(canvas, this.rect, Math.max(0.0F, corner - stroke / 2.0F), this.rim);
   }

   private void drawShape(Canvas canvas, RectF rect, float corner, Paint paint) {
      if (this.shape == GlassShape.CIRCLE) {
         canvas.drawOval(rect, paint);
      } else {
         canvas.drawRoundRect(rect, corner, corner, paint);
      }
   }

   /**
    * Fills the gap toward the neighbour across the span both share, narrowed as the gap uses up
    * the bridge's reach.
    */
   private void drawBridge(Canvas canvas, Rect bounds, UnionOverride bridge) {
      float left = bounds.left + bridge.offsetX;
      float top = bounds.top + bridge.offsetY;
      float right = left + bridge.width;
      float bottom = top + bridge.height;
      // This is the share of the overlapping span the bridge keeps: reach 10 and softness 1 give
      // 10 / 20 = 0.5, so each side of the span is trimmed by a quarter.
      float fraction = Math.min(1.0F, bridge.reach / Math.max(1.0F, bridge.reach + bridge.softness * 10.0F));
      RectF gap = new RectF();
      // A vertical overlap makes the gap run horizontally between the facing edges across the
      // shared height; otherwise it runs vertically across the shared width, and with no shared
      // width nothing is drawn.
      if (Math.max(top, bounds.top) < Math.min(bottom, bounds.bottom)) {
         float shareTop = Math.max(top, bounds.top);
         float shareBottom = Math.min(bottom, bounds.bottom);
         float inset = (shareBottom - shareTop) * (1.0F - fraction) / 2.0F;
         gap.set(Math.min(bounds.right, right), shareTop + inset, Math.max(bounds.left, left), shareBottom - inset);
      } else {
         float shareLeft = Math.max(left, bounds.left);
         float shareRight = Math.min(right, bounds.right);
         if (shareRight <= shareLeft) {
            return;
         }

         float inset = Math.max(0.0F, shareRight - shareLeft) * (1.0F - fraction) / 2.0F;
         gap.set(shareLeft + inset, Math.min(bounds.bottom, bottom), shareRight - inset, Math.max(bounds.top, top));
      }

      // The facing edges come in either order depending on the neighbour's side, so sort orders
      // them, and an empty result draws nothing.
      gap.sort();
      if (!gap.isEmpty()) {
         canvas.drawRect(gap, this.fill);
      }
   }

   @Override
   public void getOutline(Outline outline) {
      Rect bounds = this.getBounds();
      if (this.shape == GlassShape.CIRCLE) {
         outline.setOval(bounds);
      } else {
         outline.setRoundRect(bounds, this.cornerRadius(bounds.width(), bounds.height()));
      }

      // The outline takes the body alpha as a 0..1 fraction.
      outline.setAlpha(this.bodyAlpha() / 255.0F);
   }

   @Override
   public void setAlpha(int alpha) {
      this.alpha = alpha;
      this.invalidateSelf();
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      this.fill.setColorFilter(colorFilter);
      this.rim.setColorFilter(colorFilter);
      this.invalidateSelf();
   }

   @Override
   public int getOpacity() {
      // Reported translucent whatever the alpha.
      return PixelFormat.TRANSLUCENT;
   }
}
