package tasks

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** A coroutine scope for background tasks. */
class TaskScope(dispatcher: CoroutineDispatcher) : CoroutineScope by CoroutineScope(SupervisorJob() + dispatcher)

object TaskScopes {
    fun createScope(dispatcher: CoroutineDispatcher): TaskScope = TaskScope(dispatcher)
}

object DispatcherHolder {
    fun dispatcher(): CoroutineDispatcher = Dispatchers.IO
}
