/*
 * Base ViewModel that exposes shared result and cache LiveData and runs suspend work in
 * viewModelScope, passing any Throwable to an error callback before a completion callback.
 */
package com.torrerix.component.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.ConcurrentMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel(){

    private val _result = MutableLiveData<Any?>(null)
    /**
     * Exposes the same mutable instance as _result, so observers can also set values.
     */
    val result:MutableLiveData<Any?> = _result
    /**
     * Created with no initial value, so cache.value stays null until a subclass sets it.
     */
    private val _cache = MutableLiveData<ConcurrentMap<Any,Any>>();
    val cache:LiveData<ConcurrentMap<Any,Any>> = _cache;

    /**
     * @param context 执行协程的上下文
     * @param block 执行内容
     * @param error 捕捉异常，在error中的异常需要手动catch，否则可能导致程序因异常崩溃
     * @param complete 结束时的执行内容
     * @return 协程
     */
    fun launch(
        context: CoroutineContext = Dispatchers.Default,
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit = {},
        complete: suspend () -> Unit = {}
    ): Job {
        // Jobs are cancelled when the ViewModel is cleared, and because Throwable is caught, that
        // cancellation also reaches error.
        return this.viewModelScope.launch(context) {
            try {
                block()
            } catch (e: Throwable) {
                e.printStackTrace()
                error(e)
            } finally {
                complete()
            }
        }
    }
}
