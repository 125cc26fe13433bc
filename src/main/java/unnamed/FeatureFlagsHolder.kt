package unnamed

/** The wallet product: off closes it. */
object FeatureFlagsHolder {
    @JvmField
    val walletFlag = FlagReader.Flag("wallet", true)
}
