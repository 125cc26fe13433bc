package unnamed

/** Remotely set values; here the flag's stored value or its default. */
object RemoteConfig {
    @JvmStatic
    fun current(): RemoteConfig = this

    @JvmStatic
    fun get(flag: FlagReader.Flag<*>): Any? = FlagReader.read(flag)
}
