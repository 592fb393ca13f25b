/*
 * Named accessors that always evaluate to one fixed value, ignoring context and argument; the
 * companion registers null, nil, true and false by name, and resolver, with priority 5, turns a
 * name into its constant or null.
 */
package com.kwai.network.core

internal class Constant(name: String, private val value: Any?) : NamedAccessor(name) {

    override fun evaluate(context: EvalContext?, arg: Any?): Any? = value

    class Registry {
        fun register(c: Constant) {
            // A later constant with the same name replaces the earlier one.
            byName[c.name] = c
        }
    }

    companion object {
        val registry = Registry()
        private val byName: HashMap<String, Constant> = HashMap()
        val resolver = object : RefFactory {
            override fun priority(): Int = 5

            override fun create(str: String): NamedAccessor? = byName[str]
        }
        val NULL = Constant("null", null)
        val NIL = Constant("nil", null)
        val TRUE = Constant("true", true)
        val FALSE = Constant("false", false)

        init {
            registry.register(NULL)
            registry.register(NIL)
            registry.register(TRUE)
            registry.register(FALSE)
        }
    }

}
