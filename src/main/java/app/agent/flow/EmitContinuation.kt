package app.agent.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Resumes NodeStateMapper.emit after it suspends.
class EmitContinuation(private val collector: NodeStateMapper, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var savedState: Any? = null
    var savedValue1: Any? = null
    var savedValue2: Any? = null
    var savedValue3: Any? = null
    var result: Result<Any?>? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit and keeps the step bits, e.g. label 1 becomes Int.MIN_VALUE or 1.
        this.label = label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
