package unnamed

/** Switches of the premium onboarding and subscription screens. */
object SecondaryFlags {
    @JvmField val optionalEnabled = FeatureFlag("onboard_premium_optional", true)
    @JvmField val showSavings = FeatureFlag("subscription_show_savings", true)
    @JvmField val subscriptionEnabled = FeatureFlag("subscription_enabled", true)
    @JvmField val monthlyEnabled = FeatureFlag("subscription_monthly", true)
    @JvmField val sixMonthEnabled = FeatureFlag("subscription_six_month", true)
    @JvmField val yearlyEnabled = FeatureFlag("subscription_yearly", true)
    @JvmField val defaultPlan = FeatureFlag("subscription_default_plan", "yearly")
    @JvmField val subscriptionLifetime = FeatureFlag("subscription_lifetime", true)
    @JvmField val subscriptionManage = FeatureFlag("subscription_manage", true)
    @JvmField val showOrderId = FeatureFlag("subscription_show_order_id", true)
    @JvmField val subscriptionOffer = FeatureFlag("subscription_offer", true)
}
