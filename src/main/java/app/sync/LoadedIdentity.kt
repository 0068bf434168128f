/*
 * Bundles an identity's backend, private and public keys, device id and encoded public key, with
 * data-class equality over all five fields.
 */
package app.sync

import java.security.PrivateKey
import java.security.PublicKey

data class LoadedIdentity(
    val backend: IdentityBackend,
    val privateKey: PrivateKey,
    val publicKey: PublicKey,
    val deviceId: String,
    val publicKeyBase64Url: String
)
