package unnamed

/** A feature whose use is tracked but never counted against the daily total. */
object UnmeteredRule : QuotaPolicy.FeatureRule
