/*
 * Lists how often a plan renews: monthly, every six months, yearly, or OTHER.
 */
package unnamed

enum class RenewalPeriod { MONTHLY, SIX_MONTHLY, YEARLY, OTHER }
