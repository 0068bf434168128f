package app.ui.provider

/** The provider list screen: [headline] is the active model (null shows the guide text). */
data class ProvidersUiState(val headline: String?, val items: List<ProviderItem>, val loading: Boolean)
