/*
 * Keeps one EC key pair per install and signs text with it for the gateway handshake. The first
 * load creates and saves the pair if the store lacks it. load caches the parsed identity, so later
 * loads and every sign call reuse it without touching the store.
 */
package app.identity

import android.content.Context
import android.util.Base64
import app.sync.GeneratedIdentity
import app.sync.IdentityBackend
import app.sync.LoadedIdentity
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

/**
 * The node's device key (EC P-256). Made once and kept in the `openclaw_node_identity` store; the
 * device id is the SHA-256 hex of the public key.
 */
class DeviceIdentity(private val context: Context) {
    /**
     * Set by the first successful load; later calls return it without reading the store.
     */
    @Volatile private var loaded: LoadedIdentity? = null

    /**
     * Makes a new pair only; load is what saves it.
     */
    fun generate(): GeneratedIdentity {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        return GeneratedIdentity(IdentityBackend.SOFTWARE, generator.generateKeyPair())
    }

    /**
     * Synchronized so two first callers can't each generate and save a different pair, which would
     * give them different device ids.
     */
    @Synchronized
    fun load(): LoadedIdentity {
        loaded?.let { return it }
        val store = NodeIdentityStore.openIdentityStore(context)
        var privateText = store.decodeString("private_key", null)
        var publicText = store.decodeString("public_key", null)
        // If either half is missing, both are replaced, so the device id changes.
        if (privateText == null || publicText == null) {
            val generated = generate()
            privateText = encode(generated.keyPair.private.encoded)
            publicText = encode(generated.keyPair.public.encoded)
            store.encode("private_key", privateText)
            store.encode("public_key", publicText)
        }
        val factory = KeyFactory.getInstance("EC")
        val publicBytes = decode(publicText)
        // Each byte becomes two lowercase hex digits, so the id is 64 characters long; a byte 0x0a
        // gives "0a".
        val deviceId = MessageDigest.getInstance("SHA-256").digest(publicBytes).joinToString("") { "%02x".format(it) }
        return LoadedIdentity(
            backend = IdentityBackend.SOFTWARE,
            privateKey = factory.generatePrivate(PKCS8EncodedKeySpec(decode(privateText))),
            publicKey = factory.generatePublic(X509EncodedKeySpec(publicBytes)),
            deviceId = deviceId,
            publicKeyBase64Url = encode(publicBytes),
        ).also { loaded = it }
    }

    /** Base64Url SHA256withECDSA signature of [text]'s UTF-8 bytes. */
    fun sign(text: String): String {
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(load().privateKey)
        signature.update(text.toByteArray(Charsets.UTF_8))
        return encode(signature.sign())
    }

    /**
     * URL-safe, with no padding and no line breaks. A 32-byte value encodes to 43 characters with
     * no trailing '='. decode must use the same flags.
     */
    private fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    private fun decode(text: String): ByteArray = Base64.decode(text, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
