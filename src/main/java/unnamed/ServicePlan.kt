/*
 * Two plan levels; isUnlimited tells UNLIMITED apart from FREE.
 */
package unnamed

enum class ServicePlan {
    FREE,
    UNLIMITED;

    fun isUnlimited(): Boolean = this == UNLIMITED
}
