package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** launch with optional context and start (null: the defaults); [mask] marks the defaulted arguments. */
object CoroutineLauncher {
    /** The scope that work for [context] runs in: its lifecycle's when it has one, else the application's. */
    @JvmStatic
    fun forContext(context: Context): CoroutineScope =
        (context as? LifecycleOwner)?.lifecycleScope ?: AppRuntime.scope ?: MainScope()
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int,
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    @JvmStatic
    fun G(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        launch(scope, context, start, block, mask)

    /** async with optional context (null: none); [mask] marks the defaulted arguments. */
    @JvmStatic
    fun <T> async(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend CoroutineScope.() -> T,
        mask: Int,
    ): Deferred<T> = scope.async(context ?: EmptyCoroutineContext, block = block)

    /** withContext: runs [block] in [context] and returns its result. */
    @JvmStatic
    suspend fun runOn(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): Any? = withContext(context, block)

    @JvmStatic
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    /** withContext called with an explicit continuation: the result, or COROUTINE_SUSPENDED. */
    @JvmStatic
    fun <T> withDispatcher(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T,
        continuation: Continuation<T>,
    ): Any? = suspend { withContext(context, block) }.startCoroutineUninterceptedOrReturn(continuation)
}
