/*
 * The phases of a show and hide animation: two in motion and two at rest.
 */
package unnamed

enum class TransitionState { HIDING, HIDDEN, SHOWING, SHOWN }
