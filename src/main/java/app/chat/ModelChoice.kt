package app.chat

/** One model offered to the chat, and whether it is the one chosen. */
data class ModelChoice(val id: String, val selected: Boolean)

/** Keeps the models a chat state offers and the chosen one. */
class ModelSelector {
    var selectedId: String? = null
        private set
    var choices: List<ModelChoice> = emptyList()
        private set

    fun update(selectedId: String?, choices: List<ModelChoice>) {
        this.selectedId = selectedId
        this.choices = choices.map { it.copy(selected = it.id == selectedId) }
    }
}
