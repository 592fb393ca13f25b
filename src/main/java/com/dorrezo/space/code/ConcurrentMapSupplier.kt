/*
 * Stateless singleton that returns a new, empty ConcurrentHashMap on every call, for code that
 * expects a Function0 supplier.
 */
package com.dorrezo.space.code

import java.util.concurrent.ConcurrentHashMap

object ConcurrentMapSupplier : Function0<ConcurrentHashMap<Any?, Any?>> {
    override fun invoke(): ConcurrentHashMap<Any?, Any?> {
        return ConcurrentHashMap<Any?, Any?>()
    }
}
