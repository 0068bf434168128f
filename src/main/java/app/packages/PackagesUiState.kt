/*
 * Holds the package screen state, which is the item list plus a loading flag.
 */
package app.packages

data class PackagesUiState(
    val items: List<PackageItem>,
    val loading: Boolean,
)
