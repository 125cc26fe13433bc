package app.coroutine

import java.io.Serializable
import kotlin.coroutines.CoroutineContext as Context
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext as EmptyContext

/**
 * Immutable chain: element is the newest entry and left holds the older ones. plus and minusKey
 * never place EmptyContext on the left.
 */
internal class CombinedContext(val element: Element, val left: Context) : Context, Serializable {

  /**
   * Checks the newest element first and walks the chain in a loop, so long contexts do not deepen
   * the stack.
   */
  override operator fun <E : Element> get(key: Key<E>): E? {
    var cur = this
    while (true) {
      cur.element[key]?.let {
        return it
      }
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        return next[key]
      }
    }
  }

  /**
   * Folds oldest first: left is folded before element.
   */
  override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
    operation(left.fold(initial, operation), element)

  override operator fun plus(context: Context): Context =
    if (context === EmptyContext) this else context.fold<Context>(this) { acc, element ->
      // an element of [context] replaces any element with the same key
      val removed = acc.minusKey(element.key)
      if (removed === EmptyContext) element else CombinedContext(element, removed)
    }

  /**
   * Returns this when nothing is removed, so callers can detect no change by identity.
   */
  override fun minusKey(key: Key<*>): Context {
    element[key]?.let { return left }
    val newLeft = left.minusKey(key)
    return when {
      newLeft === left -> this
      newLeft === EmptyContext -> element
      else -> CombinedContext(element, newLeft)
    }
  }

  /**
   * Returns `true` if [this] context contains every element contained in [context].
   */
  private fun containsAll(context: CombinedContext): Boolean {
    var cur = context
    while (true) {
      if (!contains(cur.element)) return false
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        return contains(next as Element)
      }
    }
  }

  /**
   * Returns `true` if [this] combined context equals to [other] context.
   * Two contexts are equal if they have the same size and contain the same elements.
   */
  override fun equals(other: Any?): Boolean {
    // Sizes are compared first, so one containsAll check proves both hold the same elements
    // regardless of order.
    return this === other || other is CombinedContext && other.size == size && other.containsAll(this)
  }

  override fun hashCode(): Int = left.hashCode() + element.hashCode()

  override fun toString(): String =
    "[" + fold("") { acc, element ->
      if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"

  /**
   * Returns a size of this context.
   */
  private val size: Int
    get() {
      var cur = this
      // Starts at 2, counting this element plus a left that is a single element.
      var size = 2
      while (true) {
        cur = cur.left as? CombinedContext ?: return size
        size++
      }
    }

  private fun contains(element: Element): Boolean =
    get(element.key) == element
}
