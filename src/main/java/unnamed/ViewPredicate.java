/*
 * A single-method test of a view, answered through invoke.
 */
package unnamed;

import android.view.View;

public interface ViewPredicate {
   boolean invoke(View view);
}
