/*
 * Wraps a Runnable as a listener: register builds a dynamic proxy of the listener interface and
 * adds it to the AccessibilityManager, and unregister removes that same proxy. The proxy field is
 * null whenever registration did not succeed.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

/**
 * Listens to the high-contrast text setting. Its listener API exists from API 36, above the level
 * this build compiles against, so it is reached by reflection.
 */
public final class HighContrastListener {
   private final Runnable onChange;
   private Object proxy;

   public HighContrastListener(Runnable onChange) {
      this.onChange = onChange;
   }

   public void register(AccessibilityManager manager, Executor executor) {
      try {
         Class<?> type = Class.forName("android.view.accessibility.AccessibilityManager$HighContrastTextStateChangeListener");
         // Object methods are answered here: equals by proxy identity, and hashCode and toString
         // by this listener object. Every other call is treated as the state change.
         InvocationHandler handler = (target, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
               if (method.getName().equals("equals")) {
                  return target == args[0];
               }
               return method.invoke(this, args);
            }

            this.onChange.run();
            return null;
         };
         this.proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
         AccessibilityManager.class.getMethod("addHighContrastTextStateChangeListener", Executor.class, type)
               .invoke(manager, executor, this.proxy);
      } catch (ReflectiveOperationException e) {
         // Where the interface or method is missing, the lookup throws and proxy stays null, so
         // unregister returns at once.
         this.proxy = null;
      }
   }

   public void unregister(AccessibilityManager manager) {
      if (this.proxy == null) {
         return;
      }

      try {
         Class<?> type = Class.forName("android.view.accessibility.AccessibilityManager$HighContrastTextStateChangeListener");
         AccessibilityManager.class.getMethod("removeHighContrastTextStateChangeListener", type).invoke(manager, this.proxy);
      } catch (ReflectiveOperationException ignored) {
      }

      // Cleared even when removal fails, so a second unregister does nothing.
      this.proxy = null;
   }
}
