/*
 * A callback that receives a DesignMode through onDesignModeChanged.
 */
package unnamed;

public interface DesignModeListener {
   void onDesignModeChanged(DesignMode mode);
}
