package unnamed;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** A bound reference to a scene method (15: the scene's reaction to a glass accessibility change). */
public final class FunctionReference2 implements Runnable {
   public final int arity;
   public final Object receiver;
   public final Class<?> owner;
   public final String name;
   public final String signature;
   public final int flags;
   private final byte kind;

   public FunctionReference2(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, byte kind) {
      this.arity = arity;
      this.receiver = receiver;
      this.owner = owner;
      this.name = name;
      this.signature = signature;
      this.flags = flags;
      this.kind = kind;
   }

   @Override
   public void run() {
      LiquidSceneLayout layout = (LiquidSceneLayout) this.receiver;
      layout.refreshCapturedViews();
      BackdropController.refresh(layout.backdropController, true, 6);
   }
}
