/*
 * Describes a unit of work; each field has a default.
 */
package unnamed

data class WorkSpec(
    val workClass: WorkClass = WorkClass.CPU,
    val urgency: Urgency = Urgency.NORMAL,
    val ordering: Ordering = Ordering.NONE,
    val durability: Durability = Durability.CALLER,
)
