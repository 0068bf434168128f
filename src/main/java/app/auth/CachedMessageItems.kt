/*
 * Holds a list of synced messages together with a list of Labeled items.
 */
package app.auth

import ai.galdenix.agentclaw.domain.model.SyncedMessage
import chat.Labeled

internal data class CachedMessageItems(val messages: List<SyncedMessage>, val items: List<Labeled>)
