@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.device.io

import ai.galdenix.agentclaw.domain.model.NodeFrame
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class SensorOneShotListener(
    val timedOut: Ref.BooleanRef,
    val sensorManager: SensorManager,
    val sensor: String,
    val continuation: CancellableContinuation<Any>
) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent?) {
        // The shared flag lets only the first reading, or the timeout, unregister the listener and
        // resume the continuation. Its lock makes the check and the set one step against the timeout.
        synchronized(timedOut) {
            if (!timedOut.element && event != null) {
                timedOut.element = true
                sensorManager.unregisterListener(this)
                val data = mutableMapOf<String, Any?>("sensor" to sensor, "timestamp" to event.timestamp, "accuracy" to event.accuracy)
                // Three-axis sensors map values 0..2 to x, y, z and barometer maps values[0] to
                // pressure. Missing entries become null, and other names keep only the base fields.
                when (sensor) {
                    "gyroscope", "accelerometer", "magnetometer" -> { data["x"] = event.values.getOrNull(0)?.toDouble(); data["y"] = event.values.getOrNull(1)?.toDouble(); data["z"] = event.values.getOrNull(2)?.toDouble() }
                    "barometer" -> data["pressure"] = event.values.getOrNull(0)?.toDouble()
                }
                continuation.resumeWith(Result.success(NodeFrame.response("", data as Map<String, Any>)))
            }
        }
    }
}
