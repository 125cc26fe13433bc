/*
 * Acts as a host service that runs app functions through a client and returns each call's result
 * as an AppFunctionOutcome. onCreate builds a coroutine scope and onDestroy cancels it, so the
 * scope exists only while the service is alive. executeFunction drops parameters with no value,
 * then suspends while a call task runs on a shared work context. A failed response becomes an
 * AppFunction exception. A successful response supplies the message, the serialized data and, when
 * the response has an intent, a PendingIntent.
 */
package com.torlelio.superapp.app.integration.appfunctions

import android.app.PendingIntent
import android.content.Intent
import androidx.appfunctions.AppFunctionAppUnknownException
import androidx.appfunctions.AppFunctionDisabledException
import androidx.appfunctions.AppFunctionFunctionNotFoundException
import androidx.appfunctions.AppFunctionInvalidArgumentException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineDispatcher as DispatcherElement
import kotlinx.coroutines.CoroutineScope as WorkScope
import unnamed.AppFunctionCallTask
import unnamed.AppFunctionHostService
import unnamed.AppFunctionResponse
import unnamed.ContextOps
import unnamed.ContextUtils
import unnamed.CoroutineLauncher
import unnamed.CoroutineSupport
import unnamed.DispatcherProviders
import kotlin.Pair as InsetsListener
import unnamed.LazyValue
import unnamed.MapUtils
import unnamed.NextFunctionClient
import unnamed.ResultUtils
import unnamed.ScopeFactory
import unnamed.ValueFactory
import unnamed.WorkContext

/**
 * Serves the "next" app functions and turns their results into [AppFunctionOutcome]s.
 */
class NextAppFunctionService : AppFunctionHostService() {

    /**
     * Assigned in onCreate and cancelled in onDestroy; because it is lateinit, reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var scope: WorkScope

    /**
     * Runs the function [functionId] with the given parameters, maps failures to
     * AppFunction exceptions and returns the message, the serialized details and an
     * optional intent that opens the related screen.
     */
    suspend fun executeFunction(
        functionId: String,
        params: Array<InsetsListener<String, Any?>>,
    ): AppFunctionOutcome {
        // The first read creates the client through the lazy holder, and later calls reuse it; a
        // value of another type would fail this cast with ClassCastException.
        val appFunctionClient = appFunctionLazy.value as NextFunctionClient
        val appContext = ContextUtils.contextOf(this)

        // Parameters without a value are left out.
        val parameters = MapUtils.toMap(params.filter { it.second != null })

        // Suspends until the call task has finished.
        val response = suspendCoroutineUninterceptedOrReturn<AppFunctionResponse> { continuation ->
            CoroutineLauncher.withDispatcher(
                WorkContext.instance,
                AppFunctionCallTask(
                    functionId,
                    appFunctionClient,
                    appContext,
                    parameters,
                    null,
                    0,
                ),
                continuation,
            )
        }
        // Only a failed response reaches the code mapping; success goes straight on to building
        // the outcome.
        if (!response.success) {
            // Code 1 maps to function not found, 2 to invalid argument and 4 to disabled; any
            // other code, such as 0 or 3, becomes an unknown app error, and each exception carries
            // the response message.
            throw when (response.code) {
                1 ->
                    AppFunctionFunctionNotFoundException(response.message)

                2 ->
                    AppFunctionInvalidArgumentException(response.message)

                4 ->
                    AppFunctionDisabledException(1002, response.message)

                else -> AppFunctionAppUnknownException(response.message)
            }
        }
        // The string template always yields text, so details is never null even when the
        // serialized value is.
        val details = "${ResultUtils.serialize(response.data)}"
        // The request code is functionId.hashCode(), so calls with the same id share one
        // PendingIntent slot and FLAG_UPDATE_CURRENT replaces the earlier intent's extras.
        // NEW_TASK is added because a service context starts the activity.
        val openScreenIntent = response.intent?.let { open ->
            PendingIntent.getActivity(
                ContextUtils.contextOf(this@NextAppFunctionService), functionId.hashCode(),
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }
        return AppFunctionOutcome(
            response.message,
            details,
            openScreenIntent,
        )
    }

    override fun onCreate() {
        super.onCreate()
        // The new job is the parent of everything launched in the scope, so cancelling the scope
        // in onDestroy stops that work.
        scope = ScopeFactory.create(
            ContextOps.combine(
                CoroutineSupport.newJob(),
                DispatcherProviders.dispatcher.value as DispatcherElement,
            ),
        )
    }

    override fun onDestroy() {
        // The scope is cancelled before the base class tears the service down.
        ScopeFactory.cancel(scope, null)
        super.onDestroy()
    }

    val appFunctionLazy = LazyValue(ValueFactory(21))
}
