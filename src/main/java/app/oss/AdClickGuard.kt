/*
 * Marks a click as pending, then clears the flag 2000 ms later from a GlobalScope coroutine.
 */
package app.oss

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdClickGuard {
    var clickPending = false
    
    fun triggerAdClick() {
        // 标记点击状态，延迟2秒后恢复
        clickPending = true
        GlobalScope.launch {
            delay(2000)
            clickPending = false
        }
    }
}
