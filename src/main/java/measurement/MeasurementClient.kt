package measurement

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.view.InputEvent
import app.executor.ThreadExecutor
import callback.ContinuationCallback
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A client for interacting with the Privacy Sandbox Measurement APIs within the application.
 *
 * This class provides suspend functions on top of the system's [MeasurementManager].
 *
 * @property manager The system [MeasurementManager] instance for accessing measurement services.
 */
abstract class MeasurementClient(mMeasurementManager: MeasurementManager) {

    /**
     * Subclasses overriding the open functions can reach the same manager the built-in wrappers
     * use.
     */
    val manager: MeasurementManager = mMeasurementManager

    /**
     * Always fails with a [NullPointerException].
     *
     * @param request The measurement request.
     */
    open suspend fun registerRequest(request: MeasurementRequest) {
        suspendCancellableCoroutine<Unit> {
            throw NullPointerException()
        }
    }

    /**
     * Retrieves the current status of the Measurement API.
     *
     * @return The system status code indicating the API's availability.
     */
    open suspend fun getStatus(): Int {
        // The caller stays suspended until the ContinuationCallback resumes it with the status or
        // an error; each call passes a new ThreadExecutor(1).
        return suspendCancellableCoroutine { continuation ->
            manager.getMeasurementApiStatus(ThreadExecutor(1), ContinuationCallback(continuation))
        }
    }

    /**
     * Registers a source with the system.
     *
     * @param uri The uri of the source.
     * @param inputEvent The input event associated with the source.
     */
    open suspend fun registerSource(uri: Uri, inputEvent: InputEvent) {
        // No invokeOnCancellation is registered, so cancelling the caller only ends the wait and
        // does not withdraw the registration already handed to the manager.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(uri, inputEvent, ThreadExecutor(1), ContinuationCallback(continuation))
        }
    }

    /**
     * Runs inside a new coroutine scope and always fails with a [NullPointerException].
     *
     * @param webRequest The web source registration details.
     */
    open suspend fun runInScope(webRequest: WebSourceRegistration) {
        coroutineScope<Unit> {
            throw NullPointerException()
        }
    }

    /**
     * Registers a trigger with the system.
     *
     * @param uri The uri of the trigger.
     */
    open suspend fun registerTrigger(uri: Uri) {
        // Same shape as registerSource: the resumed value is discarded, and cancelling does not
        // take back the trigger request.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerTrigger(uri, ThreadExecutor(1), ContinuationCallback(continuation))
        }
    }

    /**
     * Always fails with a [NullPointerException].
     *
     * @param request The deletion criteria.
     */
    open suspend fun deleteRegistrations(request: MeasurementDeletionRequest) {
        suspendCancellableCoroutine<Unit> {
            throw NullPointerException()
        }
    }

    /**
     * Always fails with a [NullPointerException].
     *
     * @param registration The web registration.
     */
    open suspend fun registerWebSource(registration: MeasurementRegistration) {
        suspendCancellableCoroutine<Unit> {
            throw NullPointerException()
        }
    }
}
