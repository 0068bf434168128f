package app.sync

/** Where the node's key pair lives: SOFTWARE keeps it in the identity MMKV store. */
enum class IdentityBackend { SOFTWARE }
