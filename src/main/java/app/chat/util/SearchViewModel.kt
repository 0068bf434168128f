/*
 * Turns search field text into SearchState updates. update writes queryFlow, and the collector
 * started in init waits 300 ms, drops repeated queries, then sets Loading and after it Results,
 * NoResults or Error. state exposes these values read-only. clear resets the state to Idle without
 * changing queryFlow.
 */
package app.chat.util

import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import ai.inmo.core_common.utils.context.AppProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {
    private val repository = SearchRepository(
        AppDatabase.getInstance(AppProvider.get()).searchDao()
    )

    // 用于持有当前输入框内容的状态流
    private val queryFlow = MutableStateFlow("")

    // 对外暴露的只读搜索状态
    private val _state = MutableStateFlow<SearchState>(IdleState)
    val state: StateFlow<SearchState> = _state.asStateFlow()

    init {
        // Runs on the io dispatcher for as long as the ViewModel lives.
        viewModelScope.launch(coroutineDispatchers.io) {
            // For example, typing "ab" and then "abc" within 300 ms searches only "abc". The
            // initial "" is also searched once it settles.
            queryFlow.debounce(300) // 防抖 300ms
                .distinctUntilChanged() // 过滤相同输入，防止重复触发
                .collectLatest { query -> // 新的输入到来时，上一次的处理会被自动取消
                    _state.value = LoadingState
                    _state.value = try {
                        val result = repository.search(query)
                        if (result.sessions.isEmpty()) NoResultsState(query) else ResultsState(query, result)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // An exception with a null message yields an ErrorState with an empty
                        // message.
                        ErrorState(e.message.orEmpty())
                    }
                }
        }
    }

    /** Takes the text of the search field; the search runs once it has settled. */
    fun update(query: String) {
        queryFlow.value = query
    }

    /** Clears the listed chats back to the idle hint; the next changed query searches again. */
    fun clear() {
        _state.value = IdleState
    }
}
