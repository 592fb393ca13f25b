/*
 * Evaluates postfix tokens on an array stack sized to the token count. Plain values are pushed,
 * and NamedAccessor tokens are resolved and pushed. Operator tokens pop argCount operands and push
 * one result, while the colon operator resolves a whole conditional. The first run records which
 * accessor filled each stack slot, and later runs reuse that record for flag-4 operators, which
 * take the accessor itself rather than its value. A run must end with exactly one value left.
 */
package com.kwai.network.core

import java.util.ArrayList

/**
 * 按后缀顺序对 token 列表求值的表达式
 */
class ExpressionEvaluator(list: ArrayList<Any>, private val orig: String) : Expression {
    val tokens: Array<Any> = list.toTypedArray()
    /**
     * Indexed by stack slot. It is kept after the first success, since fixed tokens always put
     * each accessor in the same slot.
     */
    private var refCache: Array<NamedAccessor?>? = null

    companion object {}

    override fun evaluate(robustResolver: EvalContext?, resolver: Any?): Any? {
        tokens.apply {
            val size = this.size
            val stack: Array<Any?> = arrayOfNulls(size)
            var stackSize = 0
            // True only until a run succeeds; a failed run leaves refCache null, so the next run
            // records again.
            val useCache = refCache == null
            val refStack: Array<NamedAccessor?> =
                refCache ?: arrayOfNulls(size)
            for (tk in this) {
                if (tk is Operator) {
                    val op = tk
                    val argCount = op.argCount
                    if (stackSize < argCount) throw IllegalArgumentException("arg error $tk: $orig")
                    var left: Any? = null
                    var right: Any? = null
                    when (argCount) {
                        0 -> {
                        }

                        1 -> left = stack[--stackSize]

                        2 -> {
                            // The top of the stack is the right operand and the entry below it is
                            // the left, so tokens a b - give a minus b.
                            right = stack[stackSize - 1]
                            stackSize -= 2
                            left = stack[stackSize]
                        }

                        else -> {
                            // 三元运算: cond ? whenTrue : whenFalse
                            if (tk === Operator.COLON) {
                                // Expects cond, whenTrue and whenFalse as the top three entries.
                                // For example, stack [1, "x", "y"] becomes ["x"] with the size
                                // down by two.
                                val whenFalse = stack[stackSize - 1]
                                val whenTrue = stack[stackSize - 2]
                                val condIndex = stackSize - 3
                                val condValue = stack[condIndex]
                                // Nonzero numbers, non-empty strings and any other non-null value
                                // count as true.
                                val cond = when (condValue) {
                                    is Int -> condValue != 0
                                    is Number -> condValue.toDouble() != 0.0
                                    is String -> condValue.isNotEmpty()
                                    is Boolean -> condValue
                                    null -> false
                                    else -> true
                                }
                                stackSize -= 2
                                stack[condIndex] = if (cond) whenTrue else whenFalse
                                continue
                            }
                            if (tk !is BuiltinFunction) throw IllegalArgumentException("argc>2 not supported $tk, $orig")
                            val args = arrayOfNulls<Any>(argCount)
                            var index = argCount
                            // Pops in reverse so args keep their written order.
                            while (index > 0) {
                                index--
                                args[index] = stack[--stackSize]
                            }
                            // flag 4: 以缓存的引用作为第一个参数
                            if ((op.flags and 4) != 0) {
                                // After the pops stackSize is the first argument's slot, which is
                                // where its accessor was recorded.
                                args[0] = refStack[stackSize]
                                    ?: throw IllegalStateException("can't find reference for $tk, $orig")
                            }
                            stack[stackSize] = tk.apply(robustResolver, *args)
                            stackSize++
                            continue
                        }
                    }
                    // flag 4: 以缓存的引用作为左操作数
                    if ((op.flags and 4) != 0) {
                        // For a unary or binary operator, stackSize now points at the left
                        // operand's slot.
                        left = refStack[stackSize]
                            ?: throw IllegalStateException("can't find reference for $tk, $orig")
                    }
                    stack[stackSize++] = op.apply(robustResolver, left, right)
                } else if (tk is NamedAccessor) {
                    val v = tk.evaluate(robustResolver, tk.name)
                    // Recorded only on the first run; later runs keep the array already filled.
                    if (useCache) refStack[stackSize] = tk
                    stack[stackSize++] = v
                } else {
                    stack[stackSize++] = tk
                }
            }
            // Leftover or missing values mean the tokens were not a single well-formed expression.
            if (stackSize != 1) {
                throw IllegalArgumentException("syntax error $orig")
            }
            if (useCache) this@ExpressionEvaluator.refCache = refStack
            return stack[0]
        }
    }

    override fun toString(): String = tokens.contentToString()
}
