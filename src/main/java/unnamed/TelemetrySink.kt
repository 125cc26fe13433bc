/*
 * An empty marker interface; implementers get no members to provide.
 */
package unnamed

interface TelemetrySink
