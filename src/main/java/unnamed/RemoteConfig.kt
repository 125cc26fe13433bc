package unnamed

/** Stand-in for the remote-config service: each value is the flag's stored value or its local default. */
object RemoteConfig {
    @JvmStatic
    fun current(): RemoteConfig = this

    @JvmStatic
    fun get(flag: FlagReader.Flag<*>): Any? = FlagReader.read(flag)
}
