/*
 * Routes several small callbacks through one class: the integer kind picks the behaviour in
 * handleResult, and target is cast to whatever type that behaviour acts on. As a USB read
 * callback, it appends incoming bytes to a transport's buffer instead.
 */
package app.agent.flow

import ai.galdenix.agentclaw.ui.node.NodeActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import androidx.activity.result.ActivityResult
import app.di.AppContainer
import creation.gallery.MediaTypeHandler
import app.device.io.UsbTransport
import app.sync.NodeGatewayLaunchTask
import com.felhr.usbserial.UsbSerialInterface
import kotlinx.coroutines.launch

/**
 * Shared implementation of many small callbacks; [kind] selects which behaviour an
 * entry point performs and [target] is the object it acts on.
 */
class DispatchCallback(val target: Any?, val kind: Int) :
    UsbSerialInterface.UsbReadCallback {
    /**
     * A target that does not match its kind fails with ClassCastException; for every kind except
     * 0, result must be an ActivityResult.
     */
    fun handleResult(result: Any?) {
        when (kind) {
            0 -> {
                val activity = target as NodeActivity
                if (activity.binding.customGatewayCheckBox.isChecked) {
                    activity.saveCustomGateway()
                } else {
                    // Fall back to the local default gateway and reconnect.
                    AppContainer.settings().store.encode("node_gateway_host", "127.0.0.1")
                    AppContainer.settings().store.encode("node_gateway_port", 18789)
                    AppContainer.settings().setGatewayToken(null)
                    val controller = AppContainer.nodeController()
                    // The launch task runs on the controller's own coroutine scope, so this
                    // callback returns without waiting for the reconnection.
                    controller.scope.launch { NodeGatewayLaunchTask(controller)() }
                }
            }
            1 -> {
                val activityResult = result as ActivityResult
                // A missing intent or extra yields an empty key, which the blank check below
                // rejects, so no session is opened.
                val key = activityResult.data?.getStringExtra("extra_result_session_key")?.trim().orEmpty()
                if (activityResult.resultCode == Activity.RESULT_OK && key.isNotBlank()) {
                    (target as ShellActivity).openSession(key)
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val type = activityResult.data?.getStringExtra("creation_media_type")
                    val handler = target as MediaTypeHandler
                    // Only the exact string VIDEO takes the video path; a null or any other type
                    // goes to the default handler.
                    if (type == "VIDEO") {
                        handler.handleVideoResult()
                    } else {
                        handler.handleDefaultResult()
                    }
                }
            }
        }
    }
    override fun onReceivedData(bytes: ByteArray) {
        val transport = target as UsbTransport
        // Appends while holding the buffer's monitor, so code that also synchronizes on the buffer
        // never sees a partial batch.
        synchronized(transport.buffer) { transport.buffer.addAll(bytes.toList()) }
    }
}
