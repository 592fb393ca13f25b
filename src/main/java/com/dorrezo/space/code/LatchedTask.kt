/*
 * Runs createController on the presenter and counts the latch down in finally, so waiters are
 * released even if creation throws.
 */
package com.dorrezo.space.code

import java.util.concurrent.CountDownLatch

class LatchedTask(
    private val task: FullScreenAdPresenter,
    private val latch: CountDownLatch
) : () -> Unit {
    override fun invoke() {
        try {
            this.task.createController()
        } finally {
            this.latch.countDown()
        }
    }
}
