/*
 * Runs a suspending block with a receiver under a given context as a one-shot state machine. The
 * first invokeSuspend invokes the block with this object as its continuation. If the block
 * suspends, the next resume checks the result with throwOnFailure and returns its value. Any call
 * after that throws IllegalStateException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2.coroutines

import app.util.throwIfFailure as throwOnFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContextualCoroutineStarter(
    private val callerCompletion: Continuation<*>,
    private val callerContext: CoroutineContext,
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: Function2<Any, Continuation<Any>, Any>,
    private val receiver: Any
) : ContinuationImpl(completion, context) {
    /**
     * 0 means not started, 1 means waiting on the block, and 2 means done.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            // The label advances before the result is checked, so a failed start still leaves the
            // object in step 1.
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
