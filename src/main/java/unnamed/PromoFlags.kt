package unnamed

object PromoFlags {
    val superAppPromotion = FlagReader.Flag("superapp_promotion", false)
}
