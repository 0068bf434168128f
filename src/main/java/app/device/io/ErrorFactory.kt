package app.device.io

import ai.galdenix.agentclaw.domain.model.NodeFrame

/** Builds the error answer of a node request that could not be served. */
object ErrorFactory {
    fun create(code: String, message: String): NodeFrame =
        NodeFrame.response("", error = mapOf("code" to code, "message" to message))
}
