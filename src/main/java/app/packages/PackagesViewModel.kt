/*
 * Holds the package screen state in a StateFlow. loadPackages reads install statuses
 * synchronously, builds one PackageItem per OptionalPackage.ALL entry and publishes the result as
 * a single new state.
 */
package app.packages

import ai.galdenix.agentclaw.domain.model.OptionalPackage
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import app.di.AppContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PackagesViewModel : BaseViewModel() {

    /**
     * The initial state is an empty list with loading set to true, so observers render nothing
     * until loadPackages runs.
     */
    private val mutableState = MutableStateFlow(PackagesUiState(emptyList(), loading = true))
    val state: StateFlow<PackagesUiState> = mutableState.asStateFlow()

    fun loadPackages() {
        val installed = AppContainer.installDirState.value.loadStatuses()
        val items = OptionalPackage.ALL.map {
            // An id missing from the status map counts as not installed, the same as false.
            PackageItem(it, installed[it.id] == true)
        }
        mutableState.value = PackagesUiState(items, loading = false)
    }
}
