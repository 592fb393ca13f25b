/*
 * Wraps clearing the page's web view history as a callable returning Unit.
 */
package com.dorrezo.space.code

class ClearHistoryAction(@JvmField val page: BaseWebController) : () -> Any {

    override fun invoke(): Any {
        page.webView.clearHistory()
        return Unit
    }
}
