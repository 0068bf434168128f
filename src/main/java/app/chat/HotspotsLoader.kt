/*
 * Loads hotspots from the fragment's source and shows them in its adapter. An empty result leaves
 * the current list in place, and a failure is only logged.
 */
package app.chat

import ai.inmo.core_common.utils.Logger

class HotspotsLoader(
    private val fragment: ChatFragment
) {
    suspend fun load() {
        val result = fragment.hotspotSource.value.load()
        result.onSuccess { hotspots ->
            if (hotspots.isNotEmpty()) {
                fragment.hotspotAdapter.submitList(hotspots)
            }
        }.onFailure { error ->
            Logger.w("ChatFragment", "loadTodayHotspots fallback to local seed: ${error.message}")
        }
    }
}
