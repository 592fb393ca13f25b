/*
 * Defines the built-in functions of an expression evaluator, each a singleton BuiltinFunction
 * stored in the companion object. Callers use the two-argument apply, which forwards to the vararg
 * apply. Functions with one or two arguments override the first form, and those with three
 * override the second. Values are loosely typed: two Ints give an Int, other numbers widen to
 * Double, and the predicates return Int 1 or 0, with only toBool giving a Boolean. random draws
 * from one lazily created Random held in randomSource.
 */
package com.kwai.network.core

import kotlin.random.Random

/**
 * Base type for every built-in. The lowest flag bit is always set (flags or 1) whatever the caller
 * passes, and the two zero arguments to Operator are the same for all built-ins.
 */
abstract class BuiltinFunction @JvmOverloads constructor(name: String, argc: Int, flags: Int = 0) :
    Operator(name, 0, 0, argc, flags or 1) {

    /**
     * Packs a and b into an array for the vararg overload, so a subclass that overrides only the
     * vararg form still receives calls made through this two-argument entry point.
     */
    override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? = apply(context, *arrayOf(a, b))

    /**
     * Reached only when a subclass overrides neither overload, and then it throws. A
     * three-argument built-in must override this form; a one- or two-argument one overrides the
     * other.
     */
    open fun apply(context: EvalContext?, vararg args: Any?): Any? =
        throw IllegalStateException("argc>2 not implemented")

    companion object {

        // Shared generator for random(). It stays null until first use, when it is seeded from the
        // wall clock. Assigning a seeded Random here beforehand makes random() repeatable.
        @JvmField
        var randomSource: Random? = null

        // Two Ints give an Int. If either side is any Number, a null side returns the other value
        // unchanged; otherwise both widen to Double, so max(3, 2.5) is 3.0, not 3. Two
        // non-numbers, including two nulls, throw.
        @JvmField
        val maxFunction: BuiltinFunction = object : BuiltinFunction("max", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is Int && b is Int) {
                    Math.max(a, b)
                } else if (a is Number || b is Number) {
                    when {
                        a == null -> b
                        b == null -> a
                        else -> Math.max((a as Number).toDouble(), (b as Number).toDouble() )
                    }
                } else {
                    throw IllegalArgumentException("max $a,$b")
                }
            }
        }

        // Mirrors max: min(4, 7) stays the Int 4, min(4, 7.5) becomes 4.0, min(null, 2.5) returns
        // 2.5, and non-numeric pairs throw.
        @JvmField
        val minFunction: BuiltinFunction = object : BuiltinFunction("min", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is Int && b is Int) {
                    Math.min(a, b)
                } else if (a is Number || b is Number) {
                    when {
                        a == null -> b
                        b == null -> a
                        else -> Math.min( (a as Number).toDouble(),(b as Number).toDouble() )
                    }
                } else {
                    throw IllegalArgumentException("min $a,$b")
                }
            }
        }

        // Rounds with Math.rint, so halves go to the even neighbour: 2.5 gives 2, 3.5 gives 4 and
        // -2.5 gives -2. An Int passes through unchanged.
        @JvmField
        val roundFunction: BuiltinFunction = object : BuiltinFunction("round", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when {
                    a is Int -> a
                    a is Number -> {
                        val n = Math.rint((a as Number).toDouble())
                        // Narrows to Int only when the value fits, so 1.0E10 stays a Double. NaN
                        // fails both comparisons and is also returned as a Double.
                        if (n <= Int.MAX_VALUE && n >= Int.MIN_VALUE) n.toInt() else n
                    }
                    else -> throw IllegalArgumentException("round $a")
                }
            }
        }

        // Like round but uses Math.ceil: 2.1 gives 3 and -2.9 gives -2. Ints pass through
        // unchanged and non-numbers throw.
        @JvmField
        val ceilFunction: BuiltinFunction = object : BuiltinFunction("ceil", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when {
                    a is Int -> a
                    a is Number -> {
                        val n = Math.ceil((a as Number).toDouble())
                        if (n <= Int.MAX_VALUE && n >= Int.MIN_VALUE) n.toInt() else n
                    }
                    else -> throw IllegalArgumentException("ceil $a")
                }
            }
        }

        // Like round but uses Math.floor: 2.9 gives 2 and -2.1 gives -3, with the same Int
        // narrowing and Double fallback.
        @JvmField
        val floorFunction: BuiltinFunction = object : BuiltinFunction("floor", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when {
                    a is Int -> a
                    a is Number -> {
                        val n = Math.floor((a as Number).toDouble())
                        if (n <= Int.MAX_VALUE && n >= Int.MIN_VALUE) n.toInt() else n
                    }
                    else -> throw IllegalArgumentException("floor $a")
                }
            }
        }

        // Int input keeps the Int type, but any other Number is widened, so abs(-3L) returns 3.0
        // as a Double.
        @JvmField
        val absFunction: BuiltinFunction = object : BuiltinFunction("abs", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when {
                    a is Int -> Math.abs(a)
                    a is Number -> Math.abs((a as Number).toDouble())
                    else -> throw IllegalArgumentException("abs $a")
                }
            }
        }

        // Returns 1 only for a non-Int Number whose double value is NaN. Ints, strings, null and
        // other values give 0 rather than throwing.
        @JvmField
        val isNanFunction: BuiltinFunction = object : BuiltinFunction("isNan", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is Int) {
                    0
                } else if (a is Number) {
                    if (a.toDouble().isNaN()) 1 else 0
                } else {
                    0
                }
            }
        }

        // Substring test returning Int 1 or 0. A null on either side gives 0, and a non-null
        // non-string on either side throws. b is checked first, so contains(5, null) is 0 but
        // contains(5, "x") throws.
        @JvmField
        val containsFunction: BuiltinFunction = object : BuiltinFunction("contains", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (b is String) {
                    if (a is String) {
                        if (a.contains(b))1 else 0
                    } else if (a != null) {
                        throw IllegalArgumentException("contains() must be string: $a")
                    } else {
                        0
                    }
                } else if (b != null) {
                    throw IllegalArgumentException("contains() must be string: $b")
                } else {
                    0
                }
            }
        }

        // Same null and type rules as contains, testing whether a begins with b. startsWith("abc",
        // "") is 1, because every string starts with the empty string.
        @JvmField
        val startsWithFunction: BuiltinFunction = object : BuiltinFunction("startsWith", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (b is String) {
                    if (a is String) {
                        if (a.startsWith(b))1 else 0
                    } else if (a != null) {
                        throw IllegalArgumentException("startsWith() must be string: $a")
                    } else {
                        0
                    }
                } else if (b != null) {
                    throw IllegalArgumentException("startsWith() must be string: $b")
                } else {
                    0
                }
            }
        }

        // Same null and type rules as contains, testing whether a ends with b.
        @JvmField
        val endsWithFunction: BuiltinFunction = object : BuiltinFunction("endsWith", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (b is String) {
                    if (a is String) {
                        if (a.endsWith(b))1 else 0
                    } else if (a != null) {
                        throw IllegalArgumentException("endsWith() must be string: $a")
                    } else {
                        0
                    }
                } else if (b != null) {
                    throw IllegalArgumentException("endsWith() must be string: $b")
                } else {
                    0
                }
            }
        }

        // Kotlin's uppercase() ignores the default locale. A null input gives null, and any other
        // non-string throws.
        @JvmField
        val toUpperCaseFunction: BuiltinFunction = object : BuiltinFunction("toUpperCase", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is String) {
                    a.uppercase()
                } else {
                    if (a != null) {
                        throw IllegalArgumentException("toUpperCase() must be string: $a")
                    }
                    null
                }
            }
        }

        // Counterpart of toUpperCase, with the same null result and the same error for
        // non-strings.
        @JvmField
        val toLowerCaseFunction: BuiltinFunction = object : BuiltinFunction("toLowerCase", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is String) {
                    a.lowercase()
                } else {
                    if (a != null) {
                        throw IllegalArgumentException("toLowerCase() must be string: $a")
                    }
                    null
                }
            }
        }

        // Unlike contains, a null or non-string separator throws even when a is null; only a null
        // subject yields null. Since b is a regex, "a.b" split on "." gives an empty array,
        // because every part is empty and all of them are dropped.
        @JvmField
        val splitFunction: BuiltinFunction = object : BuiltinFunction("split", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (b is String) {
                    if (a is String) {
                        // The separator is a regular expression; trailing empty parts are dropped
                        a.split(b.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    } else {
                        if (a != null) {
                            throw IllegalArgumentException("split() must be string: $a")
                        }
                        null
                    }
                } else {
                    throw IllegalArgumentException("split() must be string: $b")
                }
            }
        }

        // Takes three arguments, so it overrides the vararg apply and indexes args directly.
        // Replacement is literal, not regex: replace("a.b", ".", "-") gives "a-b".
        @JvmField
        val replaceFunction: BuiltinFunction = object : BuiltinFunction("replace", 3) {
            override fun apply(context: EvalContext?, vararg args: Any?): Any? {
                return when {
                    // A null subject yields null whatever the other two arguments are; otherwise
                    // all three must be strings.
                    args[0] == null -> null
                    args[0] is String && args[1] is String && args[2] is String -> (args[0] as String).replace(
                        args[1] as String, args[2] as String)
                    else -> throw IllegalArgumentException(
                        "replace() must be string: " + args[0] + ", " + args[1] + ", " + args[2]
                    )
                }
            }
        }

        // Both arguments must arrive as unevaluated RpnExpression blocks so they can be run again.
        // a is the condition, evaluated before each pass, and b is the body.
        @JvmField
        val whileFunction: BuiltinFunction = object : BuiltinFunction("while", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                if (!(a is RpnExpression && b is RpnExpression)) {
                    throw IllegalArgumentException("while() arg must be a block")
                }
                // Holds the latest body result, so the loop returns null when the condition is
                // false at the first check.
                var res: Any? = null
                while (true) {
                    val o = a.evaluate(context, "while()")
                    // Uses the same truthiness as if and toBool. Nonzero numbers (NaN included),
                    // non-empty strings, true and any other non-null object keep looping. 0, 0.0,
                    // the empty string, false and null end the loop.
                    val cond = when (o) {
                        is Int -> o != 0
                        is Number -> o.toDouble() != 0.0
                        is String -> o.length > 0
                        is Boolean -> o
                        null -> false
                        else -> true
                    }
                    if (!cond) break
                    res = b.evaluate(context, "while{}")
                }
                return res
            }
        }

        // Null becomes the empty string rather than "null"; anything else uses its own toString.
        @JvmField
        val toStringFunction: BuiltinFunction = object : BuiltinFunction("toString", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a != null){
                    return a.toString()
                }else {
                    ""
                }
            }
        }

        // Null gives 0, and Booleans give 1 or 0. Numbers truncate toward zero, so 3.9 gives 3 and
        // -3.9 gives -3. Anything else is parsed from its string form, so "3.5" throws
        // NumberFormatException.
        @JvmField
        val toIntFunction: BuiltinFunction = object : BuiltinFunction("toInt", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when {
                    a == null -> 0
                    a is Number -> a.toInt()
                    a is Boolean -> if (a) 1 else 0
                    else -> a.toString().toInt()
                }
            }
        }

        // Same rules as toInt but producing a Double: "3.5" parses to 3.5, while text that is not
        // a number throws NumberFormatException.
        @JvmField
        val toDoubleFunction: BuiltinFunction = object : BuiltinFunction("toDouble", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when {
                    a == null -> 0.0
                    a is Number -> a.toDouble()
                    a is Boolean -> if (a) 1.0 else 0.0
                    else -> a.toString().toDouble()
                }
            }
        }

        // Returns a real Boolean using the same truthiness as while and if. NaN counts as true
        // because it is not equal to 0.0.
        @JvmField
        val toBoolFunction: BuiltinFunction = object : BuiltinFunction("toBool", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return when (a) {
                    is Int -> a != 0
                    is Number -> a.toDouble() != 0.0
                    is String -> a.length > 0
                    is Boolean -> a
                    null -> false
                    else -> true
                }
            }
        }

        // Returns the current time in seconds as a Double with a millisecond fraction: 1234567 ms
        // gives 1234.567.
        @JvmField
        val timeFunction: BuiltinFunction = object : BuiltinFunction("time", 0) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return System.currentTimeMillis() / 1000.0
            }
        }

        // Ignores its argument and always yields 1.
        @JvmField
        val printFunction: BuiltinFunction = object : BuiltinFunction("print", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return 1
            }
        }

        // Runs the block in the caller's own context, so it sees the same value and variables.
        @JvmField
        val evalFunction: BuiltinFunction = object : BuiltinFunction("eval", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is Expression) {
                    a.evaluate(context, "eval")
                } else {
                    throw IllegalArgumentException("eval() must be block: $a")
                }
            }
        }

        // Runs block a in a fresh EvalContext that shares the caller's variables object but has b
        // as its value. context must not be null, or the !! throws.
        @JvmField
        val eval2Function: BuiltinFunction = object : BuiltinFunction("eval2", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a is Expression) {
                    val innerContext = EvalContext()
                    innerContext.value = context!!.value
                    if (context.variables != null) {
                        innerContext.variables = context.variables
                    }
                    // Overwrites the value assigned above, so the block always sees b, not the
                    // caller's value.
                    innerContext.value = b
                    a.evaluate(innerContext, "eval2")
                } else {
                    throw IllegalArgumentException("eval2() must be block: $a")
                }
            }
        }

        // a must be an Int, or the cast throws. The result lies in 0 until a, so random(6) yields
        // 0 to 5. A zero or negative bound makes nextInt throw IllegalArgumentException.
        @JvmField
        val randomFunction: BuiltinFunction = object : BuiltinFunction("random", 1) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                val n = a as Int
                if (randomSource == null) {
                    randomSource = Random(System.currentTimeMillis())
                }
                return randomSource!!.nextInt(n)
            }
        }

        // Takes three arguments through the vararg apply. Only the chosen branch is evaluated when
        // it is an Expression, so the other branch never runs; a branch that is not an Expression
        // is returned as it is.
        @JvmField
        val ifFunction: BuiltinFunction = object : BuiltinFunction("if", 3) {
            override fun apply(context: EvalContext?, vararg args: Any?): Any? {
                val cond = when (args[0]) {
                    is Int -> args[0] as Int != 0
                    is Number -> (args[0] as Number).toDouble() != 0.0
                    is String -> (args[0] as String).length > 0
                    is Boolean -> args[0] as Boolean
                    null -> false
                    else -> true
                } as Boolean

                // if(0, x, y) takes y, while if("no", x, y) takes x, because any non-empty string
                // counts as true.
                return if (cond) {
                    if (args[1] is Expression) {
                        (args[1] as Expression).evaluate(context, "if")
                    } else {
                        args[1]
                    }
                } else if (args[2] is Expression) {
                    (args[2] as Expression).evaluate(context, "if.else")
                } else {
                    args[2]
                }
            }
        }

        // Returns a when it is non-null, else b. A falsy but non-null a such as 0 is still
        // returned, and coalesce(null, null) is null.
        @JvmField
        val coalesceFunction: BuiltinFunction = object : BuiltinFunction("coalesce", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a != null) {
                    a
                } else {
                    b
                }
            }
        }

        // Null sorts below any version, and two nulls compare equal. Two strings are passed to
        // VersionComparator.compareVersions, and any other non-null pair throws.
        @JvmField
        val compareVersionFunction: BuiltinFunction = object : BuiltinFunction("compareVersion", 2) {
            override fun apply(context: EvalContext?, a: Any?, b: Any?): Any? {
                return if (a == null) {
                    if (b == null) 0 else -1
                } else if (b == null) {
                    1
                } else if (a is String && b is String) {
                    VersionComparator.compareVersions(a, b)
                } else {
                    throw IllegalArgumentException("compareVersion $a,$b is not supported")
                }
            }
        }
    }
}
