/*
 * Base for named expression accessors. Reading is required, writing throws unless a subclass
 * overrides set, and toString gives the name.
 */
package com.kwai.network.core

abstract class NamedAccessor(val name: String) : Expression {
    abstract override fun evaluate(ec: EvalContext?, data: Any?): Any?

    open fun set(ec: EvalContext?, data: Any?) {
        throw IllegalArgumentException("set not supported on $name")
    }

    override fun toString(): String {
        return name
    }
}
