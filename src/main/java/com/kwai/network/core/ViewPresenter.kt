/*
 * Presenter base that adds a status-change hook and an optional message, which is null by default.
 */
package com.kwai.network.core

abstract class ViewPresenter<V : InterstitialListener> constructor(view: V) : BasePresenter<V>(view) {
    abstract fun onStatusChanged(status: Int, message: String?)

    open fun getMessage(): String? = null
}
