/*
 * The three subscription plan lengths: monthly, six months, yearly.
 */
package unnamed

enum class PlanOption { MONTHLY, SIX_MONTH, YEARLY }
