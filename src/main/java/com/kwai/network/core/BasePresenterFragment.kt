/*
 * Fragment base that owns one presenter and forwards its lifecycle callbacks to it.
 * createPresenter builds the presenter inside onCreate, so fragmentPresenter can't be read before
 * then. Each forwarded callback runs the superclass method first. Subclasses that override a
 * callback must call super to keep the presenter in step.
 */
package com.kwai.network.core

import android.os.Bundle
import androidx.annotation.CallSuper
import com.kwai.network.framework.adCommon.interf.AbsCommonFragment

abstract class BasePresenterFragment<PRESENTER : BasePresenter<*>> : AbsCommonFragment(), PresenterHost {
    lateinit var fragmentPresenter: PRESENTER
        private set

    /**
     * Called from onCreate after the superclass onCreate has run. Each fragment instance gets the
     * presenter returned here.
     */
    abstract fun createPresenter(): PRESENTER

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentPresenter = createPresenter()
        fragmentPresenter.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        fragmentPresenter.onDestroy()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        fragmentPresenter.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        fragmentPresenter.onResume()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        fragmentPresenter.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        fragmentPresenter.onStop()
    }
}
