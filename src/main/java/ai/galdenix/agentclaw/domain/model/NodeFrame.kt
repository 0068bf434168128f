/*
 * Models one protocol message whose kind (request, response or event) comes from the type string;
 * fields that kind does not use stay null. encode puts only the non-null fields into a map and
 * serializes it with Gson, and decode parses JSON into a map and casts each key back. The
 * companion factories build each kind with its required fields.
 */
package ai.galdenix.agentclaw.domain.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.UUID

/**
 * Node-protocol frame.
 *
 * JSON encoding and decoding use Gson with a plain string-keyed map.
 */
data class NodeFrame(
    val type: String,
    val id: String? = null,
    val method: String? = null,
    val params: Map<String, Any>? = null,
    val ok: Boolean? = null,
    val payload: Map<String, Any>? = null,
    val error: Map<String, Any>? = null,
    val event: String? = null,
) {
    val isRequest: Boolean get() = this.type == "req"
    val isResponse: Boolean get() = this.type == "res"
    val isEvent: Boolean get() = this.type == "event"
    val isOk: Boolean get() = this.ok == true
    /**
     * A frame with ok true and a non-null error map counts as both isOk and isError.
     */
    val isError: Boolean get() = this.ok == false || this.error != null

    fun encode(): String = gson.toJson(toJsonMap())

    /**
     * Null fields are left out rather than written as JSON null, so the output holds only the keys
     * that were set.
     */
    private fun toJsonMap(): Map<String, Any> = buildMap {
        put("type", type)
        id?.let { put("id", it) }
        method?.let { put("method", it) }
        params?.let { put("params", it) }
        ok?.let { put("ok", it) }
        payload?.let { put("payload", it) }
        error?.let { put("error", it) }
        event?.let { put("event", it) }
    }

    companion object {
        private val gson = Gson()
        private val mapType: Type = object : TypeToken<Map<String, Any>>() {}.type

        fun decode(raw: String): NodeFrame {
            // Gson turns JSON numbers inside an untyped map into Double, so numeric values in
            // params or payload come back as Double.
            val map: Map<String, Any?> = gson.fromJson(raw, mapType)
            // A missing or non-string type defaults to "res", and a value of the wrong type
            // becomes null instead of failing. The map casts are unchecked, so inner value types
            // are not verified.
            return NodeFrame(
                type = map["type"] as? String ?: "res",
                id = map["id"] as? String,
                method = map["method"] as? String,
                params = map["params"] as? Map<String, Any>,
                ok = map["ok"] as? Boolean,
                payload = map["payload"] as? Map<String, Any>,
                error = map["error"] as? Map<String, Any>,
                event = map["event"] as? String,
            )
        }

        /**
         * Each call gets a fresh random UUID as its id. params falls back to an empty map, so an
         * encoded request always has a params key, for example
         * {"type":"req","id":…,"method":"x","params":{}}.
         */
        fun request(method: String, params: Map<String, Any>? = null): NodeFrame = NodeFrame(
            type = "req",
            id = UUID.randomUUID().toString(),
            method = method,
            params = params ?: emptyMap(),
        )

        /**
         * ok comes from error: response("a") gives ok true, and any non-null error map gives ok
         * false.
         */
        fun response(id: String, payload: Map<String, Any>? = null, error: Map<String, Any>? = null): NodeFrame =
            NodeFrame(type = "res", id = id, ok = error == null, payload = payload, error = error)

        fun event(event: String, payload: Map<String, Any>? = null): NodeFrame =
            NodeFrame(type = "event", event = event, payload = payload)
    }
}
