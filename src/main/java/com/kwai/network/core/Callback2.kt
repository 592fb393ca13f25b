package com.kwai.network.core

/** The result callback of one processing step: done (with state and result), a partial result, or next. */
interface Callback2<T, R> {
    fun onComplete(t: T?, r: R?)
    fun onAppend(r: R?)
    fun onNext()
}

/** The log tag of a processing step. */
fun buildAdProcessTag(name: String): String = name.adProcessTagPrefix()
