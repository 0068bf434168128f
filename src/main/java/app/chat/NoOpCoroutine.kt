package app.chat

import kotlinx.coroutines.CoroutineScope

/** 空的协程块，不做任何事。 */
val NoOpCoroutine: suspend CoroutineScope.() -> Unit = {}
