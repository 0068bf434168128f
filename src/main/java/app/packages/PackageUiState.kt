/*
 * Package statuses by ID plus the selected ID; IDs not in the map count as unset.
 */
package app.packages

data class PackageUiState(val statuses: Map<String, Boolean>, val selectedPackageId: String) {
  fun isStatusSet(id: String): Boolean = statuses[id] == true
}
