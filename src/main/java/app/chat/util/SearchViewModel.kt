package app.chat.util

import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import ai.inmo.core_common.utils.context.AppProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The repository reads from the app-wide database instance.
 */
class SearchViewModel : BaseViewModel() {
    private val repository = SearchRepository(
        AppDatabase.getInstance(AppProvider.get()).searchDao()
    )

    // 用于持有当前输入框内容的状态流
    private val queryFlow = MutableStateFlow("")

    // 对外暴露的只读搜索状态
    private val _state = MutableStateFlow<SearchState>(SearchState.Idle)
    /**
     * Starts as Idle before any query arrives.
     */
    val state: StateFlow<SearchState> = _state.asStateFlow()

    init {
        // Runs on the io dispatcher and is cancelled when viewModelScope ends.
        viewModelScope.launch(coroutineDispatchers.io) {
            // A query passes only after 300 ms without a newer one. A settled value equal to the
            // previous one is then dropped.
            queryFlow.debounce(300) // 防抖 300ms
                .distinctUntilChanged() // 过滤相同输入，防止重复触发
                .collectLatest { query -> // 新的输入到来时，上一次的处理会被自动取消

                }
        }
    }
}
