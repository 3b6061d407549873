/*
 * Runs the same two-step state machine on RestrictedContinuationImpl, with no context of its own.
 * The first invokeSuspend runs the block with this object as its continuation. A later resume
 * checks the result with throwOnFailure and returns its value, and any further call throws
 * IllegalStateException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2.coroutines

import app.util.throwIfFailure as throwOnFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class CoroutineStarter(
    private val callerCompletion: Continuation<*>,
    probeCompletion: Continuation<Any?>,
    private val block: Function2<Any, Continuation<*>, Any>,
    private val receiver: Any
) : RestrictedContinuationImpl(probeCompletion) {
    /**
     * The step number is set before each check, so a failure still moves it forward.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                throwOnFailure(result)
                return block.invoke(receiver, this)
            }
            1 -> {
                // Resumed after the block suspended: the result is the block's value
                label = 2
                throwOnFailure(result)
                return result.getOrNull()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
