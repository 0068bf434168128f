// Stand-in for the account (sign-in) server, a service outside the app: a small HTTP/1.1 server
// (standin.LoopbackServer) on 127.0.0.1 that answers the JSON POSTs the app sends through
// app/sync/ApiClient: /im/bot/login-code {phone} sends an SMS code (kept here, see lastCode),
// /im/bot/login {phone, code} signs in, /im/bot/set-password {phone, code, password} and
// /im/bot/remove_account {phone, code}. Replies use the app's envelope {code, msg, data}; code 0 is
// success. Point the gateway base URL the ApiClient reads at http://127.0.0.1:<port>.
package standin.account

import com.google.gson.Gson
import standin.LoopbackServer
import standin.LoopbackServer.Request
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class AccountStandIn private constructor(port: Int) : LoopbackServer(port) {
    private val codes = ConcurrentHashMap<String, String>()
    private val passwords = ConcurrentHashMap<String, String>()
    private val accounts = ConcurrentHashMap.newKeySet<String>()
    private val gson = Gson()

    /** The paths received, in order (for checks). */
    val received = CopyOnWriteArrayList<String>()
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** The last SMS code sent to [phone], or null. */
    fun lastCode(phone: String): String? = codes[phone]

    fun password(phone: String): String? = passwords[phone]

    fun isRegistered(phone: String): Boolean = phone in accounts

    override fun serve(request: Request, out: OutputStream) {
        received += request.path
        val body = runCatching { gson.fromJson(request.body, Map::class.java) }.getOrNull().orEmpty()
        respond(out, "200 OK", gson.toJson(handle(request.path, body)).toByteArray())
    }

    private fun handle(path: String, request: Map<*, *>): Map<String, Any> {
        val phone = request["phone"]?.toString().orEmpty()
        val code = request["code"]?.toString().orEmpty()
        fun fail(msg: String) = mapOf("code" to 400, "msg" to msg)
        fun ok(data: Map<String, Any> = emptyMap()) = mapOf("code" to 0, "msg" to "ok", "data" to data)
        return when (path) {
            "/im/bot/login-code" -> {
                if (!PHONE.matches(phone)) return fail("invalid phone")
                codes[phone] = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
                ok()
            }
            "/im/bot/login" -> {
                if (code.isEmpty() || codes[phone] != code) return fail("wrong code")
                accounts += phone
                ok(mapOf("phone" to phone, "accessToken" to UUID.randomUUID().toString()))
            }
            "/im/bot/set-password" -> {
                val password = request["password"]?.toString().orEmpty()
                if (code.isEmpty() || codes[phone] != code) return fail("wrong code")
                if (password.length < 6) return fail("password too short")
                passwords[phone] = password
                ok()
            }
            "/im/bot/remove_account" -> {
                if (code.isEmpty() || codes[phone] != code) return fail("wrong code")
                accounts -= phone
                passwords -= phone
                ok()
            }
            else -> mapOf("code" to 404, "msg" to "unknown path $path")
        }
    }

    companion object {
        private val PHONE = Regex("^1[3-9]\\d{9}$")

        /** Starts the server on [port] (0 picks a free one) of 127.0.0.1. */
        fun start(port: Int = 0): AccountStandIn =
            AccountStandIn(port).also { it.listen("account-stand-in") }

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("account stand-in on ${standIn.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
