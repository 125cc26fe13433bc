/*
 * One shared anonymous EventSink instance that overrides none of its members.
 */
package unnamed

object DefaultSinks {
    val EVENTS: EventSink = object : EventSink {}
}
