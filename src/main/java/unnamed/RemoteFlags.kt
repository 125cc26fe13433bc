/*
 * Names each remote flag and its local default value; RemoteConfig.get reads them through
 * FlagReader.
 */
package unnamed

/** Remotely configured switches: remote links, sound global mode and the subscription plans offered. */
object RemoteFlags {
    @JvmField val remoteLinks = FlagReader.Flag("quick_search_remote_links", true)
    @JvmField val globalMode = FlagReader.Flag("soundwave_global_mode", true)
    @JvmField val planSavingsEnabled = FlagReader.Flag("subscription_plan_savings", true)
    @JvmField val proEnabled = FlagReader.Flag("subscription_pro", true)
    @JvmField val monthlyPlanEnabled = FlagReader.Flag("subscription_plan_monthly", true)
    @JvmField val sixMonthPlanEnabled = FlagReader.Flag("subscription_plan_six_month", true)
    @JvmField val yearlyPlanEnabled = FlagReader.Flag("subscription_plan_yearly", true)
    /**
     * The default is "yearly", the plan key that SavingsCalculator.monthsFor maps to 12 months.
     * Every other flag here defaults to true.
     */
    @JvmField val defaultPlan = FlagReader.Flag("subscription_default_plan", "yearly")
}
