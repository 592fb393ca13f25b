/*
 * Holds the operators and reference factories an expression parser looks up. Single-character
 * operators sit in an array indexed by character code, every operator is in a map by its symbol,
 * and factories are kept sorted by priority to turn names into NamedAccessors. The shared INSTANCE
 * is filled in the companion init with the built-in operators, functions and the Constant and
 * JSON-path factories. The copy constructor makes new containers, so a copy can be extended
 * without changing its source.
 */
package com.kwai.network.core

import java.util.Comparator

class OperatorRegistry {
    constructor() {
        // The 127 slots cover character codes 0 to 126, so one-character symbols must fall in that
        // range.
        charOperators = arrayOfNulls(127)
        operatorsByName = HashMap()
        refFactories = ArrayList()
    }

    constructor(copyFrom: OperatorRegistry) {
        val arr: Array<Operator?> = copyFrom.charOperators
        charOperators = arr.copyOfRange(0, arr.size)
        operatorsByName = HashMap(copyFrom.operatorsByName)
        refFactories = ArrayList(copyFrom.refFactories)
    }

    val charOperators: Array<Operator?>
    val operatorsByName: HashMap<String, Operator>
    val refFactories: ArrayList<RefFactory>

    /**
     * Returns the first non-null result in ascending priority order; a name that no factory
     * accepts throws.
     */
    fun findRef(name: String): NamedAccessor {
        for (f in refFactories) {
            val r = f.create(name)
            if (r != null) return r
        }
        throw IllegalArgumentException("unknown ref: $name")
    }

    fun addFactories(vararg factory: RefFactory) {
        factory.forEach {
            if (!refFactories.contains(it)) refFactories.add(it)
        }
        // Re-sorts after every add so lookup stays in ascending priority. A factory already
        // present by equals is not added again.
        val sorted = refFactories.sortedWith(REF_COMPARATOR)
        refFactories.clear()
        refFactories.addAll(sorted)
    }

    fun addOperator(op: Operator) {
        if (op.symbol.length == 1)
            charOperators[op.symbol[0].code] = op
        operatorsByName[op.symbol] = op
    }

    object RefComparator : Comparator<RefFactory> {
        override fun compare(a: RefFactory, b: RefFactory): Int {
            return a.priority().compareTo(b.priority())
        }
    }

    companion object {
        val INSTANCE = OperatorRegistry()

        val REF_COMPARATOR = RefComparator

        init {
            with(Operator.Companion) {
                listOf<Operator>(
                    ADD, SUBTRACT, DIVIDE, MULTIPLY, MODULO,
                    NOT, LESS, LESS_EQUAL, GREATER, GREATER_EQUAL, EQUAL, NOT_EQUAL,
                    AND, OR, ASSIGN, LEFT_PAREN, RIGHT_PAREN, COMMA, LEFT_BRACE,
                    RIGHT_BRACE, SEMICOLON, CONDITIONAL, COLON
                ).forEach {
                    // Placed the same way addOperator does it: in the array only for one-character
                    // symbols, and always in the map.
                    if (it.symbol.length == 1)
                        INSTANCE.charOperators[it.symbol[0].code] = it
                    INSTANCE.operatorsByName[it.symbol] = it
                }
            }
            with(BuiltinFunction.Companion) {
                listOf<BuiltinFunction>(
                    maxFunction, minFunction,
                    roundFunction, ceilFunction, floorFunction, absFunction,
                    isNanFunction, containsFunction, startsWithFunction, endsWithFunction,
                    toUpperCaseFunction, toLowerCaseFunction, splitFunction, replaceFunction,
                    whileFunction, toStringFunction, toIntFunction, toDoubleFunction, toBoolFunction,
                    timeFunction, printFunction,
                    evalFunction, eval2Function, ifFunction,
                    compareVersionFunction, coalesceFunction, randomFunction
                ).forEach {
                    INSTANCE.addOperator(it)
                }
            }
            // Factories go in last and are sorted by priority, so their order in this call does
            // not matter.
            INSTANCE.addFactories(Constant.resolver, JsonPathAccessor.FACTORY)
        }
    }
}
