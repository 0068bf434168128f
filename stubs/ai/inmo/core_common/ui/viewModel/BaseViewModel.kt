// Stand-in for the private base library ai.inmo.core_common (not served by any registry):
// only the members this app calls, written from its callers.
package ai.inmo.core_common.ui.viewModel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The dispatchers a view model hands its work to. */
class CoroutineDispatchers(val io: CoroutineDispatcher = Dispatchers.IO, val main: CoroutineDispatcher = Dispatchers.Main)

/** A ViewModel that runs background blocks on the IO dispatcher in its own scope; activities observe it. */
open class BaseViewModel : ViewModel(), DefaultLifecycleObserver {
    val coroutineDispatchers = CoroutineDispatchers()

    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(coroutineDispatchers.io, block = block)
}
