package app.ui.provider

/** The one-shot outcome of the provider detail screen, shown as a toast before it closes. */
enum class ProviderResultEvent { SAVED, REMOVED }
