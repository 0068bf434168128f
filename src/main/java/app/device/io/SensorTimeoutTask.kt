@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.device.io

import android.hardware.SensorManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class SensorTimeoutTask(
    val timedOut: Ref.BooleanRef,
    val sensorManager: SensorManager,
    val listener: SensorOneShotListener,
    val continuation: CancellableContinuation<Any>,
    val resultBuilder: ErrorFactory
) : Runnable {
    override fun run() {
        // Blocks this thread for 3000 ms, so the task must not run on the main thread.
        Thread.sleep(3000L)
        // If the listener already set the shared flag, this task does nothing; the flag's lock
        // makes the check and the set one step against the listener's.
        synchronized(timedOut) {
            if (!timedOut.element) {
                timedOut.element = true
                sensorManager.unregisterListener(listener)
                continuation.resumeWith(Result.success(resultBuilder.create("SENSOR_ERROR", "Sensor read timed out")))
            }
        }
    }
}
