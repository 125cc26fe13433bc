/*
 * A function object that returns the Context it was built with; id is unused.
 */
package unnamed

import android.content.Context

class ContextLambda(private val context: Context, id: Int) : () -> Context {
    override fun invoke(): Context = context
}
