/*
 * One shared anonymous ApiProvider and one anonymous TelemetrySink, overriding nothing.
 */
package unnamed

object DefaultCallbacks {
    val API: ApiProvider = object : ApiProvider {}
    val TELEMETRY: TelemetrySink = object : TelemetrySink {}
}
