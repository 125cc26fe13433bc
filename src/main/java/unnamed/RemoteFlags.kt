package unnamed

/** Remotely configured switches: remote links, sound global mode and the subscription plans offered. */
object RemoteFlags {
    @JvmField val remoteLinks = FeatureFlag("quick_search_remote_links", true)
    @JvmField val globalMode = FeatureFlag("soundwave_global_mode", true)
    @JvmField val planSavingsEnabled = FeatureFlag("subscription_plan_savings", true)
    @JvmField val proEnabled = FeatureFlag("subscription_pro", true)
    @JvmField val monthlyPlanEnabled = FeatureFlag("subscription_plan_monthly", true)
    @JvmField val sixMonthPlanEnabled = FeatureFlag("subscription_plan_six_month", true)
    @JvmField val yearlyPlanEnabled = FeatureFlag("subscription_plan_yearly", true)
    @JvmField val defaultPlan = FeatureFlag("subscription_default_plan", "yearly")
}
