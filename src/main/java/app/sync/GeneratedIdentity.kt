/*
 * Holds a key pair together with the IdentityBackend it belongs to.
 */
package app.sync

import java.security.KeyPair

data class GeneratedIdentity(
    val backend: IdentityBackend,
    val keyPair: KeyPair
)
