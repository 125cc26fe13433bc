package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The glass surfaces of one scene, by key, with a revision that moves on every change. The shared
 * instance also keeps the scenes created outside an activity's content.
 */
public final class GlassRegistry {
   private static final GlassRegistry instance = new GlassRegistry();
   public final Map<Long, GlassSnapshot> snapshots = Collections.synchronizedMap(new LinkedHashMap<>());
   public final AtomicLong revision = new AtomicLong();
   public final Set<LiquidSceneLayout> scenes = Collections.newSetFromMap(new WeakHashMap<>());

   public static GlassRegistry getInstance() {
      return instance;
   }

   public void register(LiquidSceneLayout scene) {
      this.scenes.add(scene);
   }

   /** Switches liquid glass on or off for every glass host in the group, the group included. */
   public static void setGlassEnabled(View view, boolean enabled) {
      if (view instanceof LiquidGlassHost) {
         ((LiquidGlassHost) view).setLiquidGlassEnabled(enabled);
      }

      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) view;
         for (int i = 0; i < group.getChildCount(); i++) {
            setGlassEnabled(group.getChildAt(i), enabled);
         }
      }
   }
}
