/*
 * Wraps a BaseWebPage as a function that runs its initWebView.
 */
package com.dorrezo.space.code

class OwnerInvoker(val owner: BaseWebPage) :
    Function0<Unit> {
    override fun invoke() {
        owner.initWebView()
    }
}
