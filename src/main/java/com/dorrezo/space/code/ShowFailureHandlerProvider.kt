/*
 * Supplies a new ShowFailureHandler bound to the held session on each invoke.
 */
package com.dorrezo.space.code

class ShowFailureHandlerProvider(@JvmField val holder: AppAdSession) : () -> ShowFailureHandler {
    override fun invoke(): ShowFailureHandler {
        return ShowFailureHandler(holder)
    }
}
