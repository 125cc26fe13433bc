/*
 * Wraps a named method of a receiver as a Runnable or as a Kotlin function of zero, one or two
 * arguments. Every entry point passes its arguments to call, which looks up a declared method of
 * owner by name and argument count and invokes it by reflection. Kind 15 on a scene layout skips
 * the lookup: it refreshes the layout's captured views and then its backdrop.
 */
package unnamed;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A method of a receiver taken as a function value: invoking it calls the named method with the
 * given arguments. A scene's glass accessibility change (kind 15) re-renders the scene's glass.
 */
public final class FunctionReference2 implements Runnable, Function0<Object>, Function1<Object, Object>, Function2<Object, Object, Object> {
   public final int arity;
   public final Object receiver;
   public final Class<?> owner;
   public final String name;
   public final String signature;
   public final int flags;
   /**
    * Only the value 15 is tested; any other kind takes the reflective path.
    */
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

   public FunctionReference2(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int kind) {
      // The int is narrowed to a byte, so only its low 8 bits are kept.
      this(arity, receiver, owner, name, signature, flags, (byte) kind);
   }

   @Override
   public void run() {
      this.call();
   }

   @Override
   public Object invoke() {
      return this.call();
   }

   @Override
   public Object invoke(Object first) {
      return this.call(first);
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.call(first, second);
   }

   private Object call(Object... args) {
      if (this.kind == 15 && this.receiver instanceof LiquidSceneLayout) {
         LiquidSceneLayout layout = (LiquidSceneLayout) this.receiver;
         layout.refreshCapturedViews();
         BackdropController.refresh(layout.backdropController, true, 6);
         return kotlin.Unit.INSTANCE;
      }

      // getDeclaredMethods lists only owner's own methods, not inherited ones. The first method
      // with a matching name and count wins, and overloads with the same count are not told apart
      // by parameter types.
      for (Method method : this.owner.getDeclaredMethods()) {
         if (method.getName().equals(this.name) && method.getParameterCount() == args.length) {
            try {
               method.setAccessible(true);
               Object result = method.invoke(this.receiver, args);
               // A void method yields Unit, so Kotlin callers always get a value back.
               return method.getReturnType() == void.class ? kotlin.Unit.INSTANCE : result;
            } catch (IllegalAccessException e) {
               throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
               // A RuntimeException from the called method reaches the caller unchanged. Checked
               // exceptions and errors are wrapped in IllegalStateException.
               Throwable cause = e.getCause();
               throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
         }
      }

      // Reached when nothing matches, e.g. invoke(x) on a name that exists only with two
      // parameters.
      throw new IllegalStateException("No method " + this.name + " with " + args.length + " arguments in " + this.owner.getName());
   }
}
