/*
 * Signals placing a fragment into a parent fragment's view container without the parent's child
 * fragment manager; the message names both fragments and the container ID, e.g. "... via container
 * with ID 42 ...".
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public final class NestedFragmentException extends BaseFragmentException {
   public NestedFragmentException(Fragment fragment, Fragment parent, int containerId) {
      super(fragment,
            "Attempting to nest fragment "
                  + fragment
                  + " within the view of parent fragment "
                  + parent
                  + " via container with ID "
                  + containerId
                  + " without using parent's childFragmentManager");
   }
}
