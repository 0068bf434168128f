@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.device.io

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Suspension state for processClassifiedEvent; the label and arg fields hold values across the
 * call's resumption.
 */
class ProcessContinuation(
    val instance: ReadingCoordinator,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var firstArg: Any? = null; var secondArg: Any? = null; var thirdArg: Any? = null; var result: Any? = null; var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the call as resumed for the suspending method's state machine
        label = label or Int.MIN_VALUE
        // Arguments are null here; the resumed call gets its state from this continuation instead.
        return instance.processClassifiedEvent(null, null, this)
    }
}
