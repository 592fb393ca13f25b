package com.dorrezo.space.code

/**
 * Each call builds a new ShowFailureHandler for the same session.
 */
internal class ShowFailureHandlerProvider(@JvmField val holder: AppAdSession) : () -> Any {
    override fun invoke(): Any {
        return ShowFailureHandler(holder)
    }
}
