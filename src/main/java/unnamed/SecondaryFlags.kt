/*
 * Declares the switches of the premium onboarding and subscription screens, each a FlagReader.Flag
 * pairing a key with a default value.
 */
package unnamed

/** Switches of the premium onboarding and subscription screens. */
object SecondaryFlags {
    /** The optional extra page of the legacy first-run screen. */
    @JvmField val extraPage = FlagReader.Flag("onboard_extra_page", false)
    /**
     * Defaults to true, so the premium onboarding page is optional unless the flag is set
     * otherwise.
     */
    @JvmField val optionalEnabled = FlagReader.Flag("onboard_premium_optional", true)
    @JvmField val showSavings = FlagReader.Flag("subscription_show_savings", true)
    @JvmField val subscriptionEnabled = FlagReader.Flag("subscription_enabled", true)
    @JvmField val monthlyEnabled = FlagReader.Flag("subscription_monthly", true)
    @JvmField val sixMonthEnabled = FlagReader.Flag("subscription_six_month", true)
    @JvmField val yearlyEnabled = FlagReader.Flag("subscription_yearly", true)
    /**
     * Unlike the others, this flag holds a plan name rather than an on/off value, and it defaults
     * to "yearly".
     */
    @JvmField val defaultPlan = FlagReader.Flag("subscription_default_plan", "yearly")
    @JvmField val subscriptionLifetime = FlagReader.Flag("subscription_lifetime", true)
    @JvmField val subscriptionManage = FlagReader.Flag("subscription_manage", true)
    @JvmField val showOrderId = FlagReader.Flag("subscription_show_order_id", true)
    @JvmField val subscriptionOffer = FlagReader.Flag("subscription_offer", true)
}
