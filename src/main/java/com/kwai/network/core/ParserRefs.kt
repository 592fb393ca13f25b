package com.kwai.network.core

/** "has(x)": 1 when x names a known operator or function, else 0. */
class HasFunction(name: String, private val present: Int) : NamedAccessor(name) {
    override fun evaluate(ec: EvalContext?, data: Any?): Any? = present
}

/** A name no factory knows: it reads as null instead of failing the parse. */
class UnknownRef(name: String) : NamedAccessor(name) {
    override fun evaluate(ec: EvalContext?, data: Any?): Any? = null
}
