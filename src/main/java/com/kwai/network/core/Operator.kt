/*
 * Expression operators that compute a result from operand values already supplied to apply. Each
 * operator carries a symbol, a binding power, an associativity code, an argument count and flags.
 * The companion holds one shared instance per operator. Arithmetic operators extend
 * ArithmeticOperator, which runs operands as Int or Double. Comparisons extend ComparisonOperator,
 * which turns operands into a sign plus an unordered flag. Logical and comparison results are Int
 * 1 or 0, not Boolean. Precedence runs from 14 for ! down to 1 for =, and the grouping and
 * separator tokens sit at 0 or -1 with an apply that throws.
 */
package com.kwai.network.core

/**
 * Base class of the expression operators
 */
abstract class Operator(
    @JvmField val symbol: String,
    /**
     * The binding power of the operator
     */
    @JvmField val precedence: Int,
    @JvmField val associativity: Int,
    @JvmField val argCount: Int,
    @JvmField val flags: Int
) {

    /**
     * Returns the result for the given operand values. NOT reads only left, and ctx is used only
     * by ASSIGN among the operators shown.
     */
    abstract fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any?

    override fun toString(): String {
        return symbol
    }

    companion object {
        /**
         * params[0] * params[1]
         */
        @JvmField
        val MULTIPLY: Operator = object : ArithmeticOperator("*", 13) {
            // Int times Int stays Int and wraps on overflow: 65536 * 65536 gives 0.
            override fun applyInt(ctx: EvalContext?, left: Int, right: Int): Int {
                return left * right
            }

            override fun applyDouble(ctx: EvalContext?, left: Double, right: Double): Double {
                return left * right
            }
        }

        /**
         * params[0] / params[1]
         */
        @JvmField
        val DIVIDE: Operator = object : ArithmeticOperator("/", 13) {
            // Int division truncates toward zero (7 / 2 is 3, -7 / 2 is -3) and throws
            // ArithmeticException when the divisor is zero.
            override fun applyInt(ctx: EvalContext?, left: Int, right: Int): Int {
                return left / right
            }

            // Double division by zero does not throw: 1.0 / 0 gives Infinity and 0 / 0.0 gives
            // NaN.
            override fun applyDouble(ctx: EvalContext?, left: Double, right: Double): Double {
                return left / right
            }
        }

        /**
         * params[0] % params[1]
         */
        @JvmField
        val MODULO: Operator = object : ArithmeticOperator("%", 13) {
            // The remainder takes the sign of the left operand: -7 % 2 is -1, and 7.5 % 2 is 1.5.
            override fun applyInt(ctx: EvalContext?, left: Int, right: Int): Int {
                return left % right
            }

            override fun applyDouble(ctx: EvalContext?, left: Double, right: Double): Double {
                return left % right
            }
        }

        /**
         * params[0] + params[1]
         */
        @JvmField
        val ADD: Operator = object : ArithmeticOperator("+", 12) {
            override fun applyInt(ctx: EvalContext?, left: Int, right: Int): Int {
                return left + right
            }

            override fun applyDouble(ctx: EvalContext?, left: Double, right: Double): Double {
                return left + right
            }

            // A String on either side switches to concatenation, and a null side returns the other
            // operand unchanged. For example, "a" + 1 gives "a1" and null + "b" gives "b". null +
            // 2 has no String, so it falls to arithmetic and gives 2.
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                return if (left is String || right is String) {
                    if (left == null) {
                        right
                    } else if (right == null) {
                        left
                    } else {
                        left.toString() + right.toString()
                    }
                } else super.apply(ctx, left, right)
            }
        }

        /**
         * params[0] - params[1]
         */
        @JvmField
        val SUBTRACT: Operator = object : ArithmeticOperator("-", 12) {
            override fun applyInt(ctx: EvalContext?, left: Int, right: Int): Int {
                return left - right
            }

            override fun applyDouble(ctx: EvalContext?, left: Double, right: Double): Double {
                return left - right
            }
        }

        /**
         * !params[0]
         */
        @JvmField
        val NOT: Operator = object : Operator("!", 14, 2, 1, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                // Truthiness rule shared with && and ||. Nonzero numbers are true, and NaN counts
                // as true because it is not equal to 0.0. Nonempty strings, true and any other
                // non-null object are also true, and null is false.
                val b = if (left is Int) {
                    left != 0
                } else if (left is Number) {
                    left.toDouble() != 0.0
                } else if (left is String) {
                    left.length > 0
                } else if (left is Boolean) {
                    left
                } else if (left == null) {
                    false
                } else {
                    true
                }
                // The truth value is turned into Int 1 or 0 and then flipped by xor 1, so !5 gives
                // 0 and !"" gives 1.
                return (if (b) {
                    1
                } else {
                    0
                }) xor 1
            }
        }

        /**
         * params[0] < params[1]
         */
        @JvmField
        val LESS: Operator = object : ComparisonOperator("<", 10) {
            override fun compareResult(cmp: Int, unordered: Boolean): Any? {
                // An unordered pair, such as a NaN operand or a String against a non-String, gives
                // 0 for every comparison except !=.
                return if (unordered) 0 else if (cmp < 0) 1 else 0
            }
        }

        /**
         * params[0] <= params[1]
         */
        @JvmField
        val LESS_EQUAL: Operator = object : ComparisonOperator("<=", 10) {
            override fun compareResult(cmp: Int, unordered: Boolean): Any? {
                return if (unordered) 0 else if (cmp <= 0) 1 else 0
            }
        }

        /**
         * params[0] > params[1]
         */
        @JvmField
        val GREATER: Operator = object : ComparisonOperator(">", 10) {
            override fun compareResult(cmp: Int, unordered: Boolean): Any? {
                return if (unordered) 0 else if (cmp > 0) 1 else 0
            }
        }

        /**
         * params[0] >= params[1]
         */
        @JvmField
        val GREATER_EQUAL: Operator = object : ComparisonOperator(">=", 10) {
            override fun compareResult(cmp: Int, unordered: Boolean): Any? {
                return if (unordered) 0 else if (cmp >= 0) 1 else 0
            }
        }

        /**
         * params[0] == params[1]
         */
        @JvmField
        val EQUAL: Operator = object : ComparisonOperator("==", 9) {
            override fun compareResult(cmp: Int, unordered: Boolean): Any? {
                return if (unordered) 0 else if (cmp == 0) 1 else 0
            }
        }

        /**
         * params[0] != params[1]
         */
        @JvmField
        val NOT_EQUAL: Operator = object : ComparisonOperator("!=", 9) {
            override fun compareResult(cmp: Int, unordered: Boolean): Any? {
                // != is the only comparison that gives 1 for unordered operands, so 1 != "1" gives
                // 1 while 1 == "1" gives 0.
                return if (unordered) 1 else if (cmp != 0) 1 else 0
            }
        }

        /**
         * params[0] && params[1]
         */
        @JvmField
        val AND: Operator = object : Operator("&&", 5, 1, 2, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                // Both operands arrive as values, and each is tested with the same truthiness
                // rules as !. The result is Int 1 or 0, so 2 && "x" gives 1 and 2 && null gives 0.
                val leftState =
                    if (left is Int) {
                        left != 0
                    } else if (left is Number) {
                        left.toDouble() != 0.0
                    } else if (left is String) {
                        left.length > 0
                    } else if (left is Boolean) {
                        left
                    } else if (left == null) {
                        false
                    } else {
                        true
                    }
                return if (leftState && if (right is Int) { right != 0 } else if (right is Number) { right.toDouble() != 0.0 } else if (right is String) { right.length > 0 } else if (right is Boolean) { right } else if (right == null) { false } else {
                        true
                    }) {
                    1
                } else {
                    0
                }
            }
        }

        /**
         * params[0] || params[1]
         */
        @JvmField
        val OR: Operator = object : Operator("||", 4, 1, 2, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                // Uses the same truthiness rules as &&: null || 0.5 gives 1, and null || "" gives
                // 0.
                val leftState =
                    if (left is Int) {
                        left != 0
                    } else if (left is Number) {
                        left.toDouble() != 0.0
                    } else if (left is String) {
                        left.length > 0
                    } else if (left is Boolean) {
                        left
                    } else if (left == null) {
                        false
                    } else {
                        true
                    }
                return if (leftState || if (right is Int) { right != 0 } else if (right is Number) { right.toDouble() != 0.0 } else if (right is String) { right.length > 0 } else if (right is Boolean) { right } else if (right == null) { false } else {
                        true
                    }) {
                    1
                } else {
                    0
                }
            }
        }

        /**
         * params[0] ? params[1] : params[2]
         */
        @JvmField
        val CONDITIONAL: Operator = object : Operator("?", 3, 2, 1, 0) {
            // Returns the left operand as is; choosing between the two branch results is not done
            // in this method.
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                return left
            }
        }

        /**
         * Throws IllegalStateException if applied. Its argCount of 3 differs from the 1 carried by
         * ?.
         */
        @JvmField
        val COLON: Operator = object : Operator(":", 2, 1, 3, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }

        /**
         * params[0] = params[1], params[0] has to be a reference
         */
        @JvmField
        val ASSIGN: Operator = object : Operator("=", 1, 1, 2, 4) {
            // The left operand must be a NamedAccessor, and anything else, including a plain
            // value, throws IllegalArgumentException. The method returns the stored value, not the
            // accessor. ASSIGN is the only operator with nonzero flags.
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                val setval = left
                if (setval !is NamedAccessor) {
                    throw IllegalArgumentException("setval must be Ref")
                }
                setval.set(ctx, right)
                return right
            }
        }

        /**
         * Parentheses and comma have precedence 0 and braces and semicolon have -1, below every
         * operator that computes a value. All of them throw if applied.
         */
        @JvmField
        val LEFT_PAREN: Operator = object : Operator("(", 0, 0, 0, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }

        @JvmField
        val RIGHT_PAREN: Operator = object : Operator(")", 0, 0, 0, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }

        @JvmField
        val COMMA: Operator = object : Operator(",", 0, 1, 0, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }

        @JvmField
        val LEFT_BRACE: Operator = object : Operator("{", -1, 0, 0, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }

        @JvmField
        val RIGHT_BRACE: Operator = object : Operator("}", -1, 0, 0, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }

        @JvmField
        val SEMICOLON: Operator = object : Operator(";", -1, 0, 0, 0) {
            override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
                throw IllegalStateException("not supposed to call")
            }
        }
    }

    /**
     * Shared base for *, /, %, + and -. All are binary with associativity code 1 and flags 0.
     */
    abstract class ArithmeticOperator(op: String, bp: Int) :
        Operator(op, bp, 1, 2, 0) {
        abstract fun applyInt(ctx: EvalContext?, left: Int, right: Int): Int
        abstract fun applyDouble(ctx: EvalContext?, left: Double, right: Double): Double
        override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
            var left = left
            var right = right
            // Null operands count as 0, so null * 5 gives 0 and null - 3 gives -3.
            left = left ?: 0
            right = right ?: 0
            // Any non-numeric operand throws ArithmeticException with both values in the message,
            // for example true + 1 or "a" * 2.
            if (left !is Number || right !is Number) {
                throw ArithmeticException("arithmetic op $symbol not supported on $left and $right")
            }
            // Only an Int with an Int keeps Int arithmetic. Every other Number pair, Long, Float
            // or mixed, goes through Double, so a Long 3 plus an Int 2 gives 5.0, and Longs beyond
            // 2^53 can lose precision.
            return if (left is Int && right is Int) {
                applyInt(ctx, left.toInt(), right.toInt())
            } else {
                applyDouble(ctx, left.toDouble(), right.toDouble())
            }
        }
    }

    /**
     * Shared base for the six comparisons. apply reduces the operands to a sign (negative, zero,
     * positive) and an unordered flag, and each subclass maps that pair to Int 1 or 0.
     */
    abstract class ComparisonOperator(op: String, bp: Int) :
        Operator(op, bp, 1, 2, 0) {
        abstract fun compareResult(cmp: Int, unordered: Boolean): Any?
        override fun apply(ctx: EvalContext?, left: Any?, right: Any?): Any? {
            return if (left is Int && right is Int) {
                // Int pairs compare exactly, without conversion to Double.
                compareResult(Integer.compare(left, right), false)
            } else if (left is Number && right is Number) {
                val d1 = left.toDouble()
                val d2 = right.toDouble()
                // Double.compare orders -0.0 below 0.0, so 0.0 == -0.0 gives 0. By the same path 1
                // == 1.0 gives 1, and any NaN makes the pair unordered.
                compareResult(java.lang.Double.compare(d1, d2), d1.isNaN() || d2.isNaN())
            } else if (left is String || right is String) {
                if (left == null) {
                    compareResult(-1, false)
                } else if (right == null) {
                    compareResult(1, false)
                } else if (left is String && right is String) {
                    compareResult((left as String).compareTo((right as String?)!!), false)
                } else if (left === right) {
                    compareResult(0, false)
                } else {
                    compareResult(-2, true)
                }
            } else if (left === right) {
                compareResult(0, false)
            } else {
                compareResult(-2, true)
            }
        }
    }
}
