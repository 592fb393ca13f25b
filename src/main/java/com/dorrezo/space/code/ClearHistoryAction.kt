package com.dorrezo.space.code

internal class ClearHistoryAction(@JvmField val page: PlacementHolder) : () -> Any {

    /**
     * Returns Unit only to satisfy the () -> Any signature.
     */
    override fun invoke(): Any {
        page.webView.clearHistory()
        return Unit
    }
}
