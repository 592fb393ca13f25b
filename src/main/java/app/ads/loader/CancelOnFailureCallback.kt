package app.ads.loader

import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 取消失败回调类
 * 在广告加载或初始化失败时取消相关协程任务
 *
 * @param job 需要取消的协程任务
 * @param completed 标记是否已完成的原子布尔值
 */
internal class CancelOnFailureCallback(private val job: Job, private val completed: AtomicBoolean) :
    (Throwable) -> Unit {
    /**
     * 处理错误并取消协程任务
     *
     * @param e 错误信息（当前未在方法体中使用，但保留用于接口一致性）
     */
    fun onError(e: Throwable) {
        // 取消协程任务，停止后续操作
        job.cancel()
        // 标记加载流程已完成（失败状态）
        completed.compareAndSet(false, true)
    }

    /**
     * 调用错误处理方法
     *
     * @param p1 错误信息参数
     */
    override fun invoke(p1: Throwable) {
        onError(p1)
    }

}
