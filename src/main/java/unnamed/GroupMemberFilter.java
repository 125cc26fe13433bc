/*
 * Keeps snapshots in the receiver's group, except the receiver itself, matched by key.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** The other members of a glass group. */
public final class GroupMemberFilter implements Function1<Object, Boolean> {
   private final long groupId;
   private final GlassSnapshot receiver;

   public GroupMemberFilter(long groupId, GlassSnapshot receiver) {
      this.groupId = groupId;
      this.receiver = receiver;
   }

   @Override
   public Boolean invoke(Object item) {
      GlassSnapshot snapshot = (GlassSnapshot) item;
      // Null is checked first, so ungrouped snapshots are rejected before the group id is unboxed
      // for the comparison.
      return snapshot.key != this.receiver.key && snapshot.groupId != null && snapshot.groupId == this.groupId;
   }
}
